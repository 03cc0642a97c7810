package com.example.wherearethey.data.model

import kotlinx.serialization.Serializable

/**
 * Every field is required, so a response missing any fails decoding.
 */
@Serializable
data class NoticesData(
    val total: Int,
    val page: Int,
    val limit: Int,
    val pages: Int,
    val items: List<NoticeItem>
)
