/*
 * Login reply holding a token and the user's profile, with snake_case JSON keys mapped through
 * SerialName.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing optional keys decode as null, and a missing is_phone_verified decodes as the Int 0.
 */
@Serializable
data class LoginResponse(
    val token: String,
    @SerialName("user_id") val userId: Int,
    val name: String,
    val email: String? = null,
    val phone: String? = null,
    val role: String,
    @SerialName("entity_type") val entityType: String? = null,
    val city: String? = null,
    @SerialName("is_phone_verified") val isPhoneVerified: Int = 0
)
