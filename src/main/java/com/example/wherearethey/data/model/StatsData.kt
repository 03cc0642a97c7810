/*
 * Holds aggregate case statistics decoded by kotlinx.serialization from JSON with snake_case keys,
 * including per-city and per-month breakdowns.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode as zero or an empty list, and
 * totalVolunteers is read from the key total_volunteers_approved.
 */
@Serializable
data class StatsData(
    @SerialName("total_missing")
    val totalMissing: Int = 0,

    @SerialName("total_found")
    val totalFound: Int = 0,

    @SerialName("total_resolved")
    val totalResolved: Int = 0,

    @SerialName("total_volunteers_approved")
    val totalVolunteers: Int = 0,

    @SerialName("resolution_rate")
    val resolutionRate: Double = 0.0,

    @SerialName("avg_days_to_resolve")
    val avgDaysToResolve: Double = 0.0,

    @SerialName("by_city")
    val byCity: List<CityCount> = emptyList(),

    @SerialName("by_month")
    val byMonth: List<MonthCount> = emptyList()
)
