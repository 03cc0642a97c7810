/*
 * Pairs a nullable city name with a count that defaults to zero.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CityCount(
    val city: String? = null,
    val count: Int = 0
)
