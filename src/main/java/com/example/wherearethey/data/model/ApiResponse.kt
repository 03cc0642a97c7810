package com.example.wherearethey.data.model

import kotlinx.serialization.Serializable

/**
 * The envelope every endpoint answers with; data is null when the server sends none.
 */
@Serializable
data class ApiResponse<T>(
    val status: String,
    val message: String? = null,
    val data: T? = null
)
