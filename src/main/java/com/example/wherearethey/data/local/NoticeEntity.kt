/*
 * One cached notice row in offline_notices, keyed by id, so a later insert with the same id
 * overwrites the earlier row.
 */
package com.example.wherearethey.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id, uniqueCode and type must be given; other columns default to null, and daysSince
 * defaults to zero.
 */
@Entity(tableName = "offline_notices")
data class NoticeEntity(
    @PrimaryKey val id: Int,
    val uniqueCode: String,
    val type: String,
    val fullName: String? = null,
    val city: String? = null,
    val district: String? = null,
    val description: String? = null,
    val contactPhone: String? = null,
    val photoUrl: String? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val status: String? = null,
    val priorityLevel: String? = null,
    val createdAt: String? = null,
    val daysSince: Int = 0,
    val distanceKm: Double? = null
)
