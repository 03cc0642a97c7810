package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sent as JSON with kotlinx.serialization; orgName and entityType go out under the snake_case keys
 * org_name and entity_type.
 */
@Serializable
data class RegisterRequest(
    val name: String,
    val email: String? = null,
    val password: String,
    val phone: String? = null,
    val city: String? = null,
    val role: String = "citizen",
    @SerialName("org_name") val orgName: String? = null,
    @SerialName("entity_type") val entityType: String? = null
)
