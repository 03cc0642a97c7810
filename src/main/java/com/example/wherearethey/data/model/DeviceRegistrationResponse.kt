/*
 * Decodes two required strings from snake_case JSON keys; decoding fails if either key is absent.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegistrationResponse(
    @SerialName("fcm_token") val fcmToken: String,
    @SerialName("registered_city") val registeredCity: String
)
