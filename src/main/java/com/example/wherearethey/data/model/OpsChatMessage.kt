/*
 * One operations chat message. Snake_case keys map to these fields, and every field has a default,
 * so even an empty JSON object decodes.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OpsChatMessage(
    val id: Int = 0,
    @SerialName("sender_id") val senderId: Int? = null,
    @SerialName("sender_name") val senderName: String? = null,
    @SerialName("sender_type") val senderType: String? = null,
    val message: String? = null,
    @SerialName("attachment_url") val attachmentUrl: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
