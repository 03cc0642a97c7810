/*
 * Decodes one notice together with its tips, admin updates, sightings and matched candidates using
 * kotlinx.serialization.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only notice is required; when any list key is absent from the JSON, that list decodes as empty.
 */
@Serializable
data class NoticeDetailData(
    val notice: NoticeItem,
    val tips: List<Tip> = emptyList(),

    @SerialName("admin_updates")
    val adminUpdates: List<AdminUpdateItem> = emptyList(),

    val sightings: List<SightingItem> = emptyList(),

    @SerialName("matched_candidates")
    val matchedCandidates: List<MatchResult> = emptyList()
)
