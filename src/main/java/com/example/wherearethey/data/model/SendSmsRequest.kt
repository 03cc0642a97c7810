/*
 * Holds a serializable payload: an audience and message text, plus an optional city and volunteer
 * phone.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * volunteerPhone uses the JSON key volunteer_phone, and city and volunteerPhone may be absent when
 * decoding.
 */
@Serializable
data class SendSmsRequest(
    val audience: String,
    val city: String? = null,
    @SerialName("volunteer_phone") val volunteerPhone: String? = null,
    val message: String
)
