package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A tip or timeline update on a notice.
 */
@Serializable
data class Tip(
    val id: Int = 0,
    val content: String? = null,
    @SerialName("location_description") val locationDescription: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
