/*
 * Describes one partner decoded from JSON, mapping the snake_case logo_url and link_url keys;
 * absent fields take their defaults.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PartnerEntity(
    val id: Int = 0,
    val name: String = "",
    @SerialName("logo_url") val logoUrl: String = "",
    @SerialName("link_url") val linkUrl: String? = null,
    val category: String? = null,
)
