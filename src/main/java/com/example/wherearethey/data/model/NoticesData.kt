/*
 * Decodes one page of notice items with its paging counts; the JSON keys limit and pages fill
 * perPage and totalPages.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field lacks a default, so decoding fails if any key is missing.
 */
@Serializable
data class NoticesData(
    val total: Int,
    val page: Int,
    @SerialName("limit") val perPage: Int,
    @SerialName("pages") val totalPages: Int,
    val items: List<NoticeItem>
)
