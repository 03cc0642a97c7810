package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Skills go out as one comma-separated text.
 */
@Serializable
data class VolunteerRegisterRequest(
    @SerialName("full_name") val fullName: String,
    val phone: String,
    val city: String,
    val skills: String
)
