/*
 * Serializable record for one notice, mapping the JSON keys full_name and photo_url onto camelCase
 * properties.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and type must be present when decoding; absent optional fields become null.
 */
@Serializable
data class MapNotice(
    val id: Int,

    @SerialName("full_name")
    val fullName: String? = null,

    val type: String,

    val city: String? = null,

    @SerialName("photo_url")
    val photoUrl: String? = null,

    val lat: Double? = null,
    val lng: Double? = null
)
