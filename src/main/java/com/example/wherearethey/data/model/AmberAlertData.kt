/*
 * Pairs a count with its list of AmberAlert records.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.Serializable

/**
 * Count is taken as decoded and is not checked against the list's size.
 */
@Serializable
data class AmberAlertData(
    val count: Int,
    val alerts: List<AmberAlert>
)
