/*
 * Builds the report form for a missing or found person. ReportScreen keeps every input as its own
 * remembered state, shows or hides sections by the chosen tab, and on submit turns all the values
 * into one viewModel.submitReport call, converting numbers, toggles and lists into the request's
 * fields. The uiState of ReportViewModel, typed as ReportUiState, drives the spinner, the error
 * line and the success dialog, and disables the button while a request is running. ChoiceBox,
 * ChoiceLabelContent and DarkReportTextField give the form its controls, DaytimeMapPinPicker turns
 * a map tap into coordinates, and UrgentMedicationContent is one medication field.
 */
package com.example.wherearethey.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository
import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary
import com.example.wherearethey.ui.theme.GradientStart
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.tileprovider.tilesource.TileSourceFactory
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker

/**
 * Submission states: Idle shows nothing, Loading shows a spinner and disables the button, Success
 * opens the dialog, and Error shows its message above the button.
 */
sealed interface ReportUiState {
    data object Idle : ReportUiState
    data object Loading : ReportUiState
    data object Success : ReportUiState
    data class Error(val message: String) : ReportUiState
}

/** Missing report flow: the found flow's body opened on the missing tab. */
@Composable
internal fun reportMissingContent(navController: NavHostController, repository: NoticeRepository) =
    reportFoundContent(navController, repository, initialTab = "missing")

/**
 * Each call remembers its own text state by its position in the composition, so these calls must
 * stay unconditional and in the same order on every recomposition.
 */
@Composable
private fun rememberField() = remember { mutableStateOf("") }

/** One report form for both tabs; a tab switch hides sections but keeps what was typed in them. */
@Composable
fun ReportScreen(initialTab: String, viewModel: ReportViewModel, onBack: () -> Unit, onDismiss: () -> Unit) {
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Remembered without a key, so initialTab only sets the starting tab; a different initialTab
    // passed in later is ignored.
    val tab = remember { mutableStateOf(initialTab) }
    val isMissing = tab.value == "missing"
    val fullName = rememberField(); val nickname = rememberField(); val age = rememberField()
    val nationalId = rememberField(); val passportNo = rememberField(); val nationality = rememberField()
    val missingPhone = rememberField(); val city = rememberField(); val district = rememberField()
    val homeAddress = rememberField(); val incidentTime = rememberField(); val phone = rememberField()
    val relationship = rememberField(); val description = rememberField()
    val latInput = rememberField(); val lngInput = rememberField()
    val heightCm = rememberField(); val weightKg = rememberField(); val eyeColor = rememberField()
    val hairColor = rememberField(); val clothes = rememberField(); val marks = rememberField()
    val belongings = rememberField(); val vehicle = rememberField()
    // Four link slots; on submit each is trimmed, blanks are dropped and the rest joined by
    // newlines, so " a ", "", "b", "" sends "a\nb".
    val socialLinks = remember { List(4) { mutableStateOf("") } }
    val selectedNeeds = remember { mutableStateOf(emptySet<String>()) }
    val urgentMedication = remember { mutableStateOf(false) }
    val medicationName = rememberField(); val bloodType = rememberField(); val instructions = rememberField()
    // Defaults: gender "unknown", both broadcast options on and the private photo option off.
    val gender = remember { mutableStateOf("unknown") }
    val broadcastAmber = remember { mutableStateOf(true) }
    val broadcastSocial = remember { mutableStateOf(true) }
    val privatePhoto = remember { mutableStateOf(false) }
    val photoUri = remember { mutableStateOf<Uri?>(null) }
    // GetContent returns null when the picker is cancelled, and the earlier choice is then kept.
    val pickPhoto = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) photoUri.value = uri
    }

    Column(modifier = Modifier.fillMaxSize().background(AinBgPrimary).verticalScroll(rememberScrollState())) {
        Row(
            modifier = Modifier.fillMaxWidth().background(Brush.verticalGradient(listOf(GradientStart, AinBgPrimary))).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onBack) { Text("🔙", fontSize = 20.sp) }
            Spacer(Modifier.width(8.dp))
            Text(if (isMissing) "📢 الإبلاغ عن شخص مفقود" else "🤲 الإبلاغ عن شخص معثور عليه", color = AinTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        }
        Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("missing" to "🔍 مفقود", "found" to "🤲 معثور عليه").forEach { (key, label) ->
                ChoiceBox(tab.value == key, label, Modifier.weight(1f)) { tab.value = key }
            }
        }
        // This box is checked whenever a photo is set, and tapping it again reopens the picker
        // limited to image types.
        ChoiceBox(
            photoUri.value != null,
            if (photoUri.value != null) "📷 تم اختيار صورة (اضغط للتغيير)" else "📷 إرفاق صورة من المعرض (اختياري)",
            Modifier.padding(16.dp).fillMaxWidth()
        ) { pickPhoto.launch("image/*") }

        ReportScreenFieldsContent(isMissing, fullName, nickname, age, nationalId, passportNo, nationality, missingPhone)()
        Row(modifier = Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf("male" to "👨 ذكر", "female" to "👩 أنثى", "unknown" to "❔ غير محدد").forEach { (key, label) ->
                ChoiceBox(gender.value == key, label, Modifier.weight(1f)) { gender.value = key }
            }
        }
        ReportScreenFields(isMissing, city, district, homeAddress, incidentTime, phone, relationship, description, latInput, lngInput)
        ReportFieldsContent(heightCm, weightKg, eyeColor, hairColor, clothes, marks)()
        PersonalBelongingsFields(belongings, vehicle)
        // These sections are only drawn on the missing tab, but their state stays in place and the
        // submit call below sends it whatever the tab.
        if (isMissing) {
            SocialAccountFields(socialLinks[0], socialLinks[1], socialLinks[2], socialLinks[3])
            NeedsAndMedicationSection(selectedNeeds, urgentMedication, medicationName, bloodType, instructions).Content()
        }

        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair toggles its own state by negating it, so the three options are
            // independent.
            listOf(
                broadcastAmber to "🚨 بث تنبيه أمبر (Amber Alert) في المدينة",
                broadcastSocial to "📢 النشر عبر الصفحات الرسمية للمنصة",
                privatePhoto to "🔒 صورة خاصة (تظهر للجهات المختصة فقط)"
            ).forEach { (choice, label) ->
                ChoiceBox(choice.value, label, Modifier.fillMaxWidth()) { choice.value = !choice.value }
            }
        }

        // Success keeps the dialog up until onDismiss runs, from either the button or a tap
        // outside.
        when (val state = uiState) {
            is ReportUiState.Loading -> CircularProgressIndicator(color = AinCyan, modifier = Modifier.align(Alignment.CenterHorizontally))
            is ReportUiState.Error -> Text(state.message, color = AinRed, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 16.dp))
            is ReportUiState.Success -> AlertDialog(
                onDismissRequest = onDismiss,
                confirmButton = { TextButton(onClick = onDismiss) { Text("حسناً") } },
                title = { Text("✅ تم إرسال البلاغ") },
                text = { Text("شكراً لك، تم استلام البلاغ وسيُراجع ويُنشر في أقرب وقت.") }
            )
            is ReportUiState.Idle -> {}
        }

        // Age is trimmed and parsed with 0 as the fallback, so "12 " sends 12 and "" or "abc"
        // sends 0; latitude and longitude send null when they don't parse; needs join with commas;
        // and each toggle goes as 1 or 0.
        Button(
            onClick = {
                // The picked photo is copied to a cache file so it can go as a multipart file part.
                val photo = photoUri.value?.let { photoPart(context, it) }
                viewModel.submitReport(
                    type = tab.value, fullName = fullName.value, nickname = nickname.value,
                    nationalId = nationalId.value, passportNo = passportNo.value, nationality = nationality.value,
                    gender = gender.value, age = age.value.trim().toIntOrNull() ?: 0, missingPhone = missingPhone.value,
                    city = city.value, district = district.value, heightCm = heightCm.value, weightKg = weightKg.value,
                    eyeColor = eyeColor.value, hairColor = hairColor.value, clothesDescription = clothes.value,
                    physicalDescription = marks.value, description = description.value,
                    personalBelongings = belongings.value, vehicleDetails = vehicle.value,
                    contactPhone = phone.value, relationship = relationship.value,
                    lat = latInput.value.trim().toDoubleOrNull(), lng = lngInput.value.trim().toDoubleOrNull(),
                    specialNeeds = selectedNeeds.value.joinToString(","),
                    urgentMedicationRequired = if (urgentMedication.value) 1 else 0,
                    medicationName = medicationName.value, bloodType = bloodType.value,
                    specialInstructions = instructions.value, incidentTime = incidentTime.value,
                    homeAddress = homeAddress.value,
                    socialAccounts = socialLinks.map { it.value.trim() }.filter { it.isNotEmpty() }.joinToString("\n"),
                    isPrivatePhoto = if (privatePhoto.value) 1 else 0,
                    broadcastAmberAlert = if (broadcastAmber.value) 1 else 0,
                    broadcastSocialOfficial = if (broadcastSocial.value) 1 else 0,
                    photo = photo
                )
            },
            enabled = uiState !is ReportUiState.Loading,
            modifier = Modifier.fillMaxWidth().padding(16.dp).height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AinRed)
        ) {
            Text("🚀 إرسال البلاغ", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** A bordered option that shows ChoiceLabelContent and toggles on tap. */
@Composable
private fun ChoiceBox(isChecked: Boolean, label: String, modifier: Modifier, onClick: () -> Unit) {
    // A checked box gets a 20% amber fill and an amber border, and an unchecked one the tertiary
    // fill and plain border.
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (isChecked) AinAmber.copy(alpha = 0.2f) else AinBgTertiary,
        border = BorderStroke(1.dp, if (isChecked) AinAmber else AinBorder)
    ) {
        ChoiceLabelContent(isChecked = isChecked, label = label)
    }
}

@Composable
fun DarkReportTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String = "",
    placeholder: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    minLines: Int = 1,
) {
    // An empty label or placeholder passes null, so no label or placeholder slot is given to the
    // field.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = if (label.isNotEmpty()) { { Text(label, fontSize = 12.sp) } } else null,
        placeholder = if (placeholder.isNotEmpty()) { { Text(placeholder, fontSize = 12.sp) } } else null,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = singleLine,
        minLines = minLines,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AinTextPrimary,
            unfocusedTextColor = AinTextPrimary,
            focusedContainerColor = AinBgTertiary,
            unfocusedContainerColor = AinBgTertiary,
            cursorColor = AinCyan,
            focusedBorderColor = AinCyan,
            unfocusedBorderColor = AinBorder,
            focusedLabelColor = AinCyan,
            unfocusedLabelColor = AinTextSecondary,
            unfocusedPlaceholderColor = AinTextSecondary
        )
    )
}

/** An osmdroid map on Tripoli; a tap reports its point, and the pin sits at lat/lng when both parse. */
@Composable
fun DaytimeMapPinPicker(lat: String, lng: String, onPositionChanged: (Double, Double) -> Unit) {
    val context = LocalContext.current
    // The tap overlay is built once inside remember, so it reads the callback through this updated
    // state to call the latest onPositionChanged rather than the one from the first composition.
    val onTap by rememberUpdatedState(onPositionChanged)
    // The MapView, its tile source, its start zoom and center and its tap overlay are created once
    // and kept across recompositions.
    val mapView = remember {
        MapView(context).apply {
            setTileSource(TileSourceFactory.MAPNIK)
            setMultiTouchControls(true)
            controller.setZoom(12.0)
            controller.setCenter(GeoPoint(32.8872, 13.1913))
            overlays.add(MapEventsOverlay(object : MapEventsReceiver {
                // Returning true consumes the single tap after reporting its point.
                override fun singleTapConfirmedHelper(p: GeoPoint): Boolean {
                    onTap(p.latitude, p.longitude)
                    return true
                }

                // Long presses are not handled and pass on to the map.
                override fun longPressHelper(p: GeoPoint): Boolean = false
            }))
        }
    }
    // One marker is reused for every position, anchored at center-bottom so the pin's tip sits on
    // the point.
    val pin = remember { Marker(mapView).apply { setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM) } }
    // Keyed on this MapView, so the effect MapViewDetacher returns is disposed when the picker
    // leaves composition.
    DisposableEffect(mapView) { MapViewDetacher(mapView) }
    // factory hands back the remembered view, so AndroidView does not build a second map.
    AndroidView(
        factory = { mapView },
        modifier = Modifier.fillMaxWidth().height(220.dp).clip(RoundedCornerShape(12.dp)),
        update = { map ->
            val pinLat = lat.trim().toDoubleOrNull()
            val pinLng = lng.trim().toDoubleOrNull()
            map.overlays.remove(pin)
            if (pinLat != null && pinLng != null) {
                // The pin was removed just above and goes back only when both texts parse, so lat
                // "32.9" with an empty lng shows no pin; a tap itself never moves the pin, which
                // follows only once the caller feeds the new lat and lng back in.
                pin.position = GeoPoint(pinLat, pinLng)
                map.overlays.add(pin)
            }
            map.invalidate()
        }
    )
}

@Composable
fun ChoiceLabelContent(isChecked: Boolean, label: String) {
    // A checked item shows the tick glyph and a bold amber label, and an unchecked one the empty
    // box and a normal label.
    Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(if (isChecked) "✅" else "⬜", fontSize = 12.sp)
        Spacer(Modifier.width(6.dp))
        Text(
            label,
            color = if (isChecked) AinAmber else AinTextPrimary,
            fontSize = 12.sp,
            fontWeight = if (isChecked) FontWeight.Bold else FontWeight.Normal
        )
    }
}

@Composable
fun UrgentMedicationContent(medicationName: MutableState<String>) {
    // A single field that writes straight into the shared medicationName state, with a placeholder
    // and no label.
    DarkReportTextField(
        value = medicationName.value,
        onValueChange = { medicationName.value = it },
        placeholder = "💊 اسم الدواء العاجل والجرعة المطلوبة"
    )
}
