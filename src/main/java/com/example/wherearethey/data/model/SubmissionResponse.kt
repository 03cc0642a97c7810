/*
 * Holds a submission reply decoded by kotlinx.serialization, mapping snake_case JSON keys to
 * fields.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent JSON keys still decode.
 */
@Serializable
data class SubmissionResponse(
    val id: Int? = null,
    @SerialName("unique_code") val uniqueCode: String? = null,
    @SerialName("photo_url") val photoUrl: String? = null
)
