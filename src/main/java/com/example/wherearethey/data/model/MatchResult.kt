/*
 * Decodes one match record from JSON, mapping snake_case keys onto Kotlin properties.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required; absent keys decode to null, or 0 for matchScore.
 */
@Serializable
data class MatchResult(
    val id: Int,
    @SerialName("unique_code") val uniqueCode: String? = null,
    @SerialName("full_name") val fullName: String? = null,
    val city: String? = null,
    @SerialName("age_estimate") val ageEstimate: Int? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("match_score") val matchScore: Int = 0
)
