package com.example.wherearethey.ui

import androidx.compose.runtime.DisposableEffectResult
import org.osmdroid.views.MapView

/**
 * Returned from a DisposableEffect so Compose calls dispose when the effect leaves composition.
 */
class MapViewDetacher(
    private val mapView: MapView,
) : DisposableEffectResult {

    override fun dispose() {
        mapView.onDetach() // detach the map view when the effect is disposed
    }
}
