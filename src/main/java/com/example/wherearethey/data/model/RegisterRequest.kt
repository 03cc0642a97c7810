package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Sent as JSON with kotlinx.serialization, camelCase fields under their snake_case keys. role is the
 * account type (citizen, volunteer or entity); the entity and volunteer details are sent only for
 * that type, and null fields are left out.
 */
@Serializable
data class RegisterRequest(
    val name: String,
    val email: String? = null,
    val password: String,
    val phone: String? = null,
    val city: String? = null,
    val role: String = "citizen",
    @SerialName("org_name") val orgName: String? = null,
    @SerialName("entity_type") val entityType: String? = null,
    @SerialName("vol_type") val volType: String? = null,
    @SerialName("business_name") val businessName: String? = null,
    @SerialName("national_id") val nationalId: String? = null,
    val district: String? = null,
    @SerialName("cctv_details") val cctvDetails: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val skills: String? = null,
    @SerialName("has_vehicle") val hasVehicle: Int? = null
)
