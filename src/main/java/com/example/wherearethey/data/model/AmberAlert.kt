/*
 * Holds one Amber Alert decoded by kotlinx.serialization, with snake_case JSON keys mapped to
 * Kotlin properties.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Name, photo and issue time may be missing and then decode as null; a missing id, message, city
 * or code fails decoding.
 */
@Serializable
data class AmberAlert(
    val id: Int,
    val message: String,
    @SerialName("coverage_city") val coverageCity: String,
    @SerialName("unique_code") val uniqueCode: String,
    @SerialName("full_name") val fullName: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    @SerialName("issued_at") val issuedAt: String? = null
)
