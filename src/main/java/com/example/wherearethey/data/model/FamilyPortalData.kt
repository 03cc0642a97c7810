/*
 * Decodes an optional notice and an update list; missing JSON keys fall back to null and empty.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.Serializable

@Serializable
data class FamilyPortalData(
    val notice: NoticeItem? = null,
    val updates: List<Tip> = emptyList()
)
