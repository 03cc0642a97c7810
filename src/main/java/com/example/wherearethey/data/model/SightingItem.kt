/*
 * A sighting with a place description and coordinates. Any field missing from the JSON becomes 0
 * or null.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SightingItem(
    val id: Int = 0,
    @SerialName("location_description") val locationDescription: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    @SerialName("created_at") val createdAt: String? = null
)
