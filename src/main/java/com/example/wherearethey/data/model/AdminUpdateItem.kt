/*
 * One admin update entry decoded from JSON, in which every field has a default.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AdminUpdateItem(
    val id: Int = 0,
    val content: String? = null,
    val status: String? = null,
    @SerialName("created_at") val createdAt: String? = null
)
