/*
 * A volunteer as the server lists one. VolunteerCard treats only status "approved" as approved.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VolunteerItem(
    val id: Int = 0,
    @SerialName("full_name") val fullName: String? = null,
    val phone: String? = null,
    val city: String? = null,
    val skills: String? = null,
    val status: String? = null
)
