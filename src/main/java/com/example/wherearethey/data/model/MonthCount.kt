/*
 * A serializable month-and-count pair; missing keys decode as null and 0.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.Serializable

@Serializable
data class MonthCount(
    val month: String? = null,
    val count: Int = 0
)
