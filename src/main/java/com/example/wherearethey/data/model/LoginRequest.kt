/*
 * Login request body serialized with kotlinx.serialization.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * deviceOs defaults to android and is written under the key device_os.
 */
@Serializable
data class LoginRequest(
    val identifier: String,
    val password: String,
    @SerialName("device_os") val deviceOs: String = "android"
)
