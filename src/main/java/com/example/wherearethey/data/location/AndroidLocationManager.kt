package com.example.wherearethey.data.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import com.example.wherearethey.data.model.LocationPingRequest
import com.example.wherearethey.data.remote.NetworkClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The device's position from the GPS and network providers, while a location permission is
 * granted. Every fix becomes currentLocation; live tracking also sends each one as a ping.
 */
class AndroidLocationManager(private val context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * SupervisorJob: one failed ping does not cancel the others. The IO dispatcher carries the
     * network calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val listeners = mutableListOf<LocationListenerCompat>()
    private val _currentLocation = MutableStateFlow<Location?>(null)
    val currentLocation: StateFlow<Location?> = _currentLocation

    /**
     * Either coarse or fine permission is enough.
     */
    private fun hasPermission() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * Only enabled providers, GPS first. With none enabled, listen registers nothing and no fix
     * ever arrives.
     */
    private fun providers() = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
        .filter(manager.getProviders(true)::contains)

    /**
     * The most recent fix by time across the providers. Null without permission or without any
     * cached fix.
     */
    @SuppressLint("MissingPermission")
    internal fun lastKnownLocation(): Location? =
        if (hasPermission()) providers().mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time } else null

    @SuppressLint("MissingPermission")
    private fun listen(intervalMs: Long, once: Boolean, onFix: (Location) -> Unit) {
        // Without permission nothing is registered and currentLocation stays as it was.
        if (!hasPermission()) return
        val listener = object : LocationListenerCompat {
            override fun onLocationChanged(location: Location) {
                // A one-shot listener removes itself on the first fix from either provider.
                // removeUpdates drops it from all providers at once.
                if (once) manager.removeUpdates(this)
                _currentLocation.value = location
                onFix(location)
            }
        }
        // Kept so stopLocationUpdates can remove it later.
        listeners += listener
        // A minimum distance of 0 lets time alone govern updates. Callbacks run on the main
        // looper, so onFix must not block.
        providers().forEach { manager.requestLocationUpdates(it, intervalMs, 0f, listener, Looper.getMainLooper()) }
    }

    /** Stops every listener that this manager registered. */
    fun stopLocationUpdates() = listeners.forEach(manager::removeUpdates)

    /** The last known position at once, then one fresh fix. */
    fun requestCurrentLocation() {
        // The cached position is published first, so readers have a value before the fresh fix
        // arrives.
        lastKnownLocation()?.let { _currentLocation.value = it }
        listen(0L, once = true) {}
    }

    /**
     * The interval is requested per provider and each fix launches its own ping. With GPS and
     * network both enabled, pings can come more often than every 10 s.
     */
    fun startHighAccuracyLocationUpdates(userId: Int?, name: String, phone: String, city: String) =
        listen(PING_INTERVAL_MS, once = false) { fix ->
            scope.launch { ping(LocationPingRequest(userId, name, phone, city, fix.latitude, fix.longitude)) }
        }

    /** Sends an is_online=0 ping at the last position (0.0 when none is known). */
    suspend fun markOffline(userId: Int?, name: String, phone: String, city: String) {
        // The in-memory fix is preferred. The system cache is the fallback when no fix has arrived
        // yet.
        val last = currentLocation.value ?: lastKnownLocation()
        ping(LocationPingRequest(userId, name, phone, city, last?.latitude ?: 0.0, last?.longitude ?: 0.0, isOnline = 0))
    }

    /**
     * Failures are printed and swallowed, so a lost ping is never retried.
     */
    private suspend fun ping(request: LocationPingRequest) {
        try {
            NetworkClient.apiService.updateLocation(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private companion object {
        /**
         * 10_000 ms, the minimum time between updates requested from each provider.
         */
        const val PING_INTERVAL_MS = 10_000L
    }
}
