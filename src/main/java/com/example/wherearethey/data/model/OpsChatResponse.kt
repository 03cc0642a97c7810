/*
 * Holds a decoded chat reply; every field has a default, so keys missing from the JSON decode
 * without error.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OpsChatResponse(
    val success: Boolean = false,
    val message: String? = null,
    @SerialName("user_id") val userId: Int? = null,
    val messages: List<OpsChatMessage> = emptyList(),
)
