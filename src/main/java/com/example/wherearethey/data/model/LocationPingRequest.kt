package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One live-location ping; is_online 0 marks the user offline.
 */
@Serializable
data class LocationPingRequest(
    @SerialName("user_id") val userId: Int? = null,
    val name: String,
    val phone: String,
    val city: String,
    val lat: Double,
    val lng: Double,
    @SerialName("is_online") val isOnline: Int = 1
)
