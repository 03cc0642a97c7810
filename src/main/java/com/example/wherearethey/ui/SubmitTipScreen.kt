/*
 * Collects a tip about one notice and passes it to SubmitTipViewModel. submitTipContent creates
 * the view model from the noticeCode navigation argument and pops the back stack when done.
 * SubmitTipScreen holds the form fields in remembered state, fills latitude and longitude from
 * AndroidLocationManager, and lets one picture be attached through the system content picker. On
 * submit, the coordinates are parsed and the picture is copied by photoPart into a multipart part.
 * The view model's uiState then drives the button spinner, the error text, and on Success the
 * toast and exit.
 */
package com.example.wherearethey.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.data.repository.NoticeRepository
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** Tip for the notice whose code is this back stack entry's noticeCode argument. */
@Composable
internal fun submitTipContent(navController: NavHostController, repository: NoticeRepository) {
    // The initializer runs only when this owner has no SubmitTipViewModel yet. DEFAULT_ARGS_KEY
    // holds the back stack entry's arguments, and a missing noticeCode becomes an empty code
    // rather than a failure.
    val tipViewModel = viewModel {
        SubmitTipViewModel(repository, this[DEFAULT_ARGS_KEY]?.getString("noticeCode") ?: "")
    }
    // onDone is shared by the back header and by the success path, so both leave the screen
    // through the same pop.
    SubmitTipScreen(viewModel = tipViewModel, onDone = { navController.popBackStack() })
}

@Composable
fun SubmitTipScreen(viewModel: SubmitTipViewModel, onDone: () -> Unit) {
    val context = LocalContext.current
    val uiState by viewModel.uiState.collectAsState()
    // Created once for this composition with the context captured at that time; later
    // recompositions reuse the same manager.
    val locationManager = remember { AndroidLocationManager(context) }
    val location by locationManager.currentLocation.collectAsState()
    // Plain remember keeps these fields only while this composition lives, so recreating the
    // activity starts them empty again.
    var content by remember { mutableStateOf("") }
    var place by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    // Coordinates are kept as text so that partial input such as "24." can be typed, and they are
    // only parsed at submit time.
    var lat by remember { mutableStateOf("") }
    var lng by remember { mutableStateOf("") }
    var photoUri by remember { mutableStateOf<Uri?>(null) }
    // GetContent returns null when the user cancels, which clears any picture chosen earlier.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { photoUri = it }

    // Keyed on Unit, so the location request runs once when the screen enters composition, not on
    // each recomposition.
    LaunchedEffect(Unit) { locationManager.requestCurrentLocation() }
    // A known device position fills the coordinates; the user may still type them.
    LaunchedEffect(location) {
        // Every later non-null location overwrites whatever the user had typed in both fields; a
        // null value leaves the fields alone.
        location?.let { lat = it.latitude.toString(); lng = it.longitude.toString() }
    }
    // Keyed on uiState, this effect runs on each change of state. It does not run again while the
    // state stays Success, so the toast and onDone happen once for each success.
    LaunchedEffect(uiState) {
        if (uiState is SubmitTipUiState.Success) {
            Toast.makeText(context, "تم إرسال المعلومة، شكراً لك", Toast.LENGTH_LONG).show()
            onDone()
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(AinBgPrimary)) {
        BackHeader("📝 إرسال معلومة", onDone)
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            TipField(content, { content = it }, "ماذا رأيت؟", singleLine = false)
            TipField(place, { place = it }, "أين شوهد؟")
            TipField(phone, { phone = it }, "رقم التواصل", KeyboardType.Phone)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Passing weight(1f) replaces TipField's default fillMaxWidth, so the two fields
                // share the row equally.
                TipField(lat, { lat = it }, "خط العرض", KeyboardType.Decimal, Modifier.weight(1f))
                TipField(lng, { lng = it }, "خط الطول", KeyboardType.Decimal, Modifier.weight(1f))
            }
            OutlinedButton(onClick = { photoPicker.launch("image/*") }, modifier = Modifier.fillMaxWidth()) {
                Text(if (photoUri == null) "📷 إرفاق صورة (اختياري)" else "✅ تم اختيار صورة", color = AinCyan)
            }
            // Coil loads the content Uri directly for the preview and crops it into a 160dp band.
            photoUri?.let {
                AsyncImage(
                    model = it,
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(160.dp).clip(RoundedCornerShape(12.dp)),
                    contentScale = ContentScale.Crop
                )
            }
            (uiState as? SubmitTipUiState.Error)?.let { Text(it.message, color = AinRed, fontWeight = FontWeight.Bold) }
            // Empty or unparseable coordinates are sent as 0.0, so "abc" becomes 0.0. If photoPart
            // returns null, the tip goes without a picture. The button is enabled only when
            // content is not blank and no request is Loading, which blocks a second submit while
            // one is in flight.
            Button(
                onClick = {
                    viewModel.submitTip(
                        content, place, phone, lat.toDoubleOrNull() ?: 0.0, lng.toDoubleOrNull() ?: 0.0,
                        photoUri?.let { photoPart(context, it) }
                    )
                },
                enabled = content.isNotBlank() && uiState !is SubmitTipUiState.Loading,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = AinCyan)
            ) {
                // The spinner replaces the label inside the disabled button for as long as the
                // state is Loading.
                if (uiState is SubmitTipUiState.Loading) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text("إرسال المعلومة")
                }
            }
        }
    }
}

/**
 * The default modifier is fillMaxWidth, so any modifier a caller passes replaces it. Multi-line
 * fields start three lines tall.
 */
@Composable
private fun TipField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    modifier: Modifier = Modifier.fillMaxWidth(),
    singleLine: Boolean = true
) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
        singleLine = singleLine,
        minLines = if (singleLine) 1 else 3,
        shape = RoundedCornerShape(12.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedTextColor = AinTextPrimary,
            unfocusedTextColor = AinTextPrimary,
            focusedContainerColor = AinGlassSurface,
            unfocusedContainerColor = AinGlassSurface,
            focusedBorderColor = AinCyan,
            unfocusedBorderColor = AinBorder
        )
    )
}

/** Copies the picked picture to the cache, since a content Uri cannot be sent as a file. */
internal fun photoPart(context: Context, uri: Uri): MultipartBody.Part? {
    // The name comes from the Uri's hash, so picking the same Uri again overwrites the same cache
    // file; the .jpg suffix is fixed whatever the real format.
    val file = File(context.cacheDir, "photo_${uri.hashCode()}.jpg")
    // A null stream from the resolver makes the function return null and no part is built;
    // exceptions thrown while opening or copying are not caught here.
    context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
    return MultipartBody.Part.createFormData("photo", file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
}
