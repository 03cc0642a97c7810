/*
 * Serializable payload that registers a device with its push token, city and coordinates, plus
 * optional telemetry, sent under snake_case JSON keys.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaulted properties, including deviceOs and the null optionals, are left out of the encoded
 * JSON unless the Json instance enables encodeDefaults.
 */
@Serializable
data class DeviceRegistrationRequest(
    @SerialName("fcm_token") val fcmToken: String,
    val city: String,
    val lat: Double,
    val lng: Double,
    @SerialName("device_os") val deviceOs: String = "android",
    @SerialName("user_id") val userId: Int? = null,
    @SerialName("battery_level") val batteryLevel: Int? = null,
    @SerialName("speed_kmh") val speedKmh: Float? = null,
    @SerialName("movement_state") val movementState: String? = null,
    @SerialName("ip_address") val ipAddress: String? = null,
    @SerialName("device_id") val deviceId: String? = null
)
