package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A notification for the user; type "amber_alert" and "ops_chat" open their own screens.
 */
@Serializable
data class NotificationItem(
    val id: Int,
    val title: String? = null,
    val body: String? = null,
    val type: String? = null,
    @SerialName("notice_id") val noticeId: Int? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
