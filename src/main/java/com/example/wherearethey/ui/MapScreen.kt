/*
 * Shows notices on an osmdroid map or as a list, filtered by straight-line distance from the
 * device's current position. mapContent keeps the notice list, loading flag, error text, view mode
 * and radius as remembered state, and starts one location request and one notice load when it
 * enters composition. Each recomposition rebuilds filteredNotices from the latest notices,
 * position and radius, and both the map markers and the list rows draw from that one list. A
 * marker tap and a row tap both go through openNotice to the NoticeDetail route. CompactFilterChip
 * is the styled chip used for the radius options.
 */
package com.example.wherearethey.ui

import android.location.Location
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.data.model.MapNotice
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBgSecondary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinEmerald
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker

/** Field map: notices as markers or as a list, narrowed by distance from the device. */
@Composable
internal fun mapContent(navController: NavHostController) {
    val context = LocalContext.current
    // remember keeps one manager for the life of this composition, and collecting currentLocation
    // as state means each new fix recomposes the screen and reruns the distance filter.
    val locationManager = remember { AndroidLocationManager(context) }
    val userLocation by locationManager.currentLocation.collectAsState()
    val isLoading = remember { mutableStateOf(true) }
    val notices = remember { mutableStateOf<List<MapNotice>>(emptyList()) }
    val errorMessage = remember { mutableStateOf("") }
    // Only the exact string "map" picks the map branch below, and any other value shows the list.
    val viewMode = remember { mutableStateOf("map") }
    // Null means no radius limit; the chips below set it to one of 5, 10, 25 or 50 km.
    val selectedRadiusKmState = remember { mutableStateOf<Double?>(null) }
    val selectedRadiusKm = selectedRadiusKmState.value

    // Keyed on Unit, this runs once when the screen enters composition, so recompositions never
    // repeat the location request or the load; loadNotices is handed the loading, list and error
    // states.
    LaunchedEffect(Unit) {
        locationManager.requestCurrentLocation()
        loadNotices(isLoading, notices, errorMessage)
    }

    // Without a radius or a device position nothing is left out; otherwise only notices with
    // coordinates within the radius stay.
    val here = userLocation
    val filteredNotices = notices.value.filter { notice ->
        if (selectedRadiusKm == null || here == null) return@filter true
        // This only applies while a radius and a position are both known, so notices without
        // coordinates still show in the unfiltered case.
        if (notice.lat == null || notice.lng == null) return@filter false
        val meters = FloatArray(1)
        Location.distanceBetween(here.latitude, here.longitude, notice.lat, notice.lng, meters)
        // distanceBetween writes the result in metres into meters[0]; for example, 12,300 m
        // becomes 12.3 km, which is kept under the 25 km chip and dropped under the 10 km chip.
        meters[0] / 1000.0 <= selectedRadiusKm
    }
    // One navigation lambda shared by map markers and list rows, so both open the same detail
    // route for a notice id.
    val openNotice = { id: Int -> navController.navigate(Screen.NoticeDetail.createRoute(id)) }

    Column(modifier = Modifier.fillMaxSize().background(AinBgPrimary)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "🗺️ الخريطة الميدانية",
                color = AinTextPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f)
            )
            IntelMapViewModeToggle(viewMode)
        }
        LazyRow(contentPadding = PaddingValues(horizontal = 12.dp)) {
            intelMapAllFilterItem(filteredNotices, selectedRadiusKmState)
            // A chip shows as selected only when the radius equals its value exactly, and the
            // label drops the fraction, so 5.0 reads as "5".
            items(listOf(5.0, 10.0, 25.0, 50.0)) { km ->
                CompactFilterChip("${km.toInt()} كم", selectedRadiusKm == km) { selectedRadiusKmState.value = km }
            }
        }
        // The error line sits above the body, so it can show together with the spinner, the map or
        // the list.
        if (errorMessage.value.isNotEmpty()) {
            Text(
                errorMessage.value,
                color = AinRed,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp)
            )
        }
        when {
            // While loading, the spinner wins over whichever view mode is chosen.
            isLoading.value -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = AinCyan)
            }
            viewMode.value == "map" -> {
                // This remember lives inside the map branch, so switching to the list drops the
                // MapView and switching back builds a fresh one at the start zoom and center.
                val mapView = remember { MapView(context) }
                // Keyed on this MapView, so the effect MapViewDetacher returns is disposed when
                // the map branch leaves composition.
                DisposableEffect(mapView) { MapViewDetacher(mapView) }
                AndroidView(
                    factory = {
                        mapView.apply {
                            setMultiTouchControls(true)
                            // factory runs only when the view is first created, so this zoom and
                            // center are the starting view and later updates never move the
                            // camera.
                            controller.setZoom(6.0)
                            controller.setCenter(GeoPoint(27.0, 17.0))
                        }
                    },
                    update = { view ->
                        view.overlays.clear()
                        filteredNotices.forEach { notice ->
                            if (notice.lat != null && notice.lng != null) {
                                // The overlays were cleared just above, so every update redraws
                                // the markers from scratch without duplicates; notices without
                                // both coordinates get no marker.
                                view.overlays.add(Marker(view).apply {
                                    position = GeoPoint(notice.lat, notice.lng)
                                    title = notice.fullName
                                    // Returning true marks the tap as handled by this listener
                                    // after it navigates.
                                    setOnMarkerClickListener { _, _ -> openNotice(notice.id); true }
                                })
                            }
                        }
                        view.invalidate()
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
            else -> LazyColumn(
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The list shows the same filtered notices as the map, including ones without
                // coordinates when no radius applies.
                items(filteredNotices) { notice ->
                    val isMissing = notice.type == "missing"
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(AinBgSecondary, RoundedCornerShape(12.dp))
                            .border(1.dp, AinBorder, RoundedCornerShape(12.dp))
                            .clickable { openNotice(notice.id) }
                            .padding(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                notice.fullName ?: "مجهول الهوية",
                                color = AinTextPrimary,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text("📍 ${notice.city ?: "غير محدد"}", color = AinTextSecondary, fontSize = 12.sp)
                        }
                        Spacer(Modifier.width(8.dp))
                        // Any type other than "missing", null included, is labelled as found in
                        // green.
                        Text(
                            if (isMissing) "مفقود" else "معثور عليه",
                            color = if (isMissing) AinRed else AinEmerald,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}

/**
 * A FilterChip with small bold text that turns cyan with a white label when selected; the caller
 * decides what selected means and what a click does.
 */
@Composable
fun CompactFilterChip(label: String, selected: Boolean, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label, fontSize = 11.sp, fontWeight = FontWeight.Bold) },
        modifier = Modifier.padding(horizontal = 3.dp),
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = AinCyan,
            selectedLabelColor = Color.White
        )
    )
}
