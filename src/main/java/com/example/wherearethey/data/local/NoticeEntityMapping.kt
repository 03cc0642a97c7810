/*
 * Copies notices field by field between the network model and the Room row, so values that are
 * cached and then read back stay unchanged.
 */
package com.example.wherearethey.data.local

import com.example.wherearethey.data.model.NoticeItem

// Convert API model to Database entity
fun NoticeItem.toEntity(): NoticeEntity {
    // Each of the sixteen entity fields is set from the item property of the same name; a column
    // added to NoticeEntity must be set here too, or it keeps its default.
    return NoticeEntity(
        id = this.id,
        uniqueCode = this.uniqueCode,
        type = this.type,
        fullName = this.fullName,
        city = this.city,
        district = this.district,
        description = this.description,
        contactPhone = this.contactPhone,
        photoUrl = this.photoUrl,
        lat = this.lat,
        lng = this.lng,
        status = this.status,
        priorityLevel = this.priorityLevel,
        createdAt = this.createdAt,
        daysSince = this.daysSince,
        distanceKm = this.distanceKm
    )
}

// Convert Database entity back to API model; fields not stored offline keep their defaults
fun NoticeEntity.toItem(): NoticeItem {
    // Mirrors toEntity with the same sixteen values, so an item passed through toEntity and then
    // toItem keeps these fields equal.
    return NoticeItem(
        id = this.id,
        uniqueCode = this.uniqueCode,
        type = this.type,
        fullName = this.fullName,
        city = this.city,
        district = this.district,
        description = this.description,
        contactPhone = this.contactPhone,
        photoUrl = this.photoUrl,
        lat = this.lat,
        lng = this.lng,
        status = this.status,
        priorityLevel = this.priorityLevel,
        createdAt = this.createdAt,
        daysSince = this.daysSince,
        distanceKm = this.distanceKm
    )
}
