package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One notice as the API sends it; only id, unique_code and type are required.
 */
@Serializable
data class NoticeItem(
    val id: Int,
    @SerialName("unique_code") val uniqueCode: String,
    val type: String,
    @SerialName("full_name") val fullName: String? = null,
    @SerialName("national_id") val nationalId: String? = null,
    @SerialName("passport_no") val passportNo: String? = null,
    val gender: String? = null,
    val age: Int? = null,
    val city: String? = null,
    val district: String? = null,
    val description: String? = null,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val status: String? = null,
    @SerialName("priority_level") val priorityLevel: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("days_since") val daysSince: Int = 0,
    @SerialName("distance_km") val distanceKm: Double? = null
)
