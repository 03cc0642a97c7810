package com.example.wherearethey.data.location

import android.content.Context
import android.location.Location
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// SKELETON (issue 4): real behaviour to come
class AndroidLocationManager(private val context: Context) {
    private val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation

    fun requestCurrentLocation() {}

    fun startHighAccuracyLocationUpdates(userId: Int?, name: String, phone: String, city: String) {}

    suspend fun markOffline(userId: Int?, name: String, phone: String, city: String) {}
}
