/*
 * Dashboard and medical-scanner screens, plus small composables shared with other screens.
 * DashboardScreen shows DashboardViewModel's state and asks it to load again whenever role or name
 * change, while the two volunteer tabs run on a separate VolunteerViewModel. Admin actions go
 * through AdminForm, which hands its field texts and one choice to a callback that later reports
 * success and a message back into the form. MedicalScannerScreen chains a photo pick, the upload
 * of a found report and a match lookup for that report, holding progress, error and results in
 * remembered state.
 */
package com.example.wherearethey.ui

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.wherearethey.AinHumApplication
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.data.model.StatsData
import com.example.wherearethey.data.model.VolunteerItem
import com.example.wherearethey.data.remote.NetworkClient
import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBgSecondary
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinEmerald
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextMuted
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The overview tab draws loading, error, stats and lists from one instance, so an error can show
 * above lists still held from an earlier load.
 */
data class DashboardUiState(
    val loading: Boolean = false,
    val name: String = "",
    val role: String = "",
    val stats: StatsData? = null,
    val notices: List<NoticeItem> = emptyList(),
    val volunteers: List<VolunteerItem> = emptyList(),
    val error: String? = null,
)

/** Overview (stats, notices, admin tools) and the two volunteer tabs under one greeting header. */
@Composable
fun DashboardScreen(
    userName: String,
    userRole: String,
    viewModel: DashboardViewModel,
    onReportMissing: () -> Unit,
    onNoticeClick: (Int) -> Unit,
    onRefreshIdentity: () -> Unit,
) {
    /**
     * With this delegate, each new state the view model publishes recomposes every part below that
     * reads uiState.
     */
    val uiState by viewModel.uiState.collectAsState()
    /**
     * Uses the default factory, so it is scoped to the current ViewModelStoreOwner. Both volunteer
     * tabs share this one instance, and it survives switching tabs.
     */
    val volunteerViewModel = viewModel<VolunteerViewModel>()
    /**
     * Kept as a State rather than unwrapped, because VolunteerAnimatedContent takes the State
     * itself.
     */
    val volunteerState = volunteerViewModel.uiState.collectAsState()
    /**
     * 0 is the overview, 1 the volunteer list and 2 the sign-up form. Plain remember, so the tab
     * resets to 0 when the screen leaves composition.
     */
    var tab by remember { mutableStateOf(0) }
    /**
     * Runs once on entry and again whenever role or name change.
     */
    LaunchedEffect(userRole, userName) { viewModel.loadDashboard(userRole, userName) }

    Column(modifier = Modifier.fillMaxSize().background(AinBgPrimary)) {
        Surface(modifier = Modifier.fillMaxWidth(), color = AinBgSecondary, shadowElevation = 8.dp) {
            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text("مرحباً، $userName 👋", color = AinTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    // Known role codes get a display label, and any other code is shown exactly as
                    // received.
                    val roleLabel = when (userRole) {
                        "admin" -> "مدير النظام"; "volunteer" -> "متطوع"; "citizen" -> "مواطن"
                        "hospital" -> "جهة طبية"; "ops_room" -> "غرفة عمليات"; "ngo" -> "منظمة إنسانية"
                        else -> userRole
                    }
                    Text("الصفة: $roleLabel", color = AinTextSecondary, fontSize = 12.sp)
                }
                // Both buttons end the session: the next login brings the identity fresh from the server.
                IconButton(onClick = onRefreshIdentity) {
                    Icon(imageVector = Icons.Default.Refresh, contentDescription = "تحديث الهوية", tint = AinCyan)
                }
                IconButton(onClick = onRefreshIdentity) { logoutIconContent() }
            }
        }
        TabRow(selectedTabIndex = tab, containerColor = AinBgSecondary, contentColor = AinCyan) {
            listOf("نظرة عامة", "المتطوعون", "انضم كمتطوع").forEachIndexed { i, title ->
                Tab(selected = tab == i, onClick = { tab = i }, text = { Text(title, fontSize = 13.sp) })
            }
        }
        // Keyed on the tab index, so switching tabs animates from the old content to the new.
        // weight(1f) gives it all the height left under the header and tab row.
        AnimatedContent(targetState = tab, modifier = Modifier.weight(1f), label = "dashboardTab") { shown ->
            when (shown) {
                1 -> VolunteerAnimatedContent(volunteerState, volunteerViewModel)
                2 -> RegisterVolunteerContent(volunteerViewModel)
                else -> Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The progress bar and the error are each drawn when set, independently of
                    // each other and of the data below.
                    if (uiState.loading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth(), color = AinCyan)
                    uiState.error?.let { Text(it, color = AinRed, fontSize = 13.sp) }
                    // The row appears only once stats are loaded. The four counters split the
                    // width equally through weight(1f).
                    uiState.stats?.let { s ->
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            listOf("مفقودون" to s.totalMissing, "عُثر عليهم" to s.totalFound, "تم الحل" to s.totalResolved, "متطوعون" to s.totalVolunteers).forEach { (label, count) ->
                                Column(
                                    modifier = Modifier.weight(1f).background(AinGlassSurface, RoundedCornerShape(12.dp))
                                        .border(1.dp, AinBorder, RoundedCornerShape(12.dp)).padding(8.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text("$count", color = AinCyan, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                                    Text(label, color = AinTextSecondary, fontSize = 11.sp)
                                }
                            }
                        }
                    }
                    Button(
                        onClick = onReportMissing,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AinRed)
                    ) { Text("📢 الإبلاغ عن شخص مفقود", fontWeight = FontWeight.Bold) }
                    // This count is the size of the loaded list, not a total from the stats.
                    Text("📋 البلاغات (${uiState.notices.size})", color = AinTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    // Cards sit in a scrolling Column rather than a lazy list, so every notice
                    // card is composed at once.
                    uiState.notices.forEach { notice ->
                        Card(
                            modifier = Modifier.fillMaxWidth().clickable(onClick = noticeClickAction(onNoticeClick, notice)),
                            colors = CardDefaults.cardColors(containerColor = AinGlassSurface),
                            border = BorderStroke(1.dp, AinBorder),
                            shape = RoundedCornerShape(12.dp)
                        ) {
                            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(notice.fullName ?: "اسم غير معروف", color = AinTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                    // Any type other than "missing", null included, is labelled as
                                    // found.
                                    Text(
                                        "${if (notice.type == "missing") "مفقود" else "عُثر عليه"} • ${notice.city ?: "غير محدد"}",
                                        color = AinTextSecondary,
                                        fontSize = 12.sp
                                    )
                                }
                                NoticeCodeText(notice)
                            }
                        }
                    }
                    // Admin tools are shown based only on the role string passed into this screen.
                    if (userRole == "admin") {
                        Text("🤝 المتطوعون (${uiState.volunteers.size})", color = AinTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        // Each card starts fading 60 ms after the one before it. Card 0 starts at
                        // 0 ms and card 3 at 180 ms.
                        uiState.volunteers.forEachIndexed { i, volunteer -> VolunteerCard(volunteer, i * 60) }
                        // Field order matters. v[0] name, v[1] email, v[2] phone, v[3] city and
                        // v[4] password feed createEntity in that order, and type is the chosen
                        // chip's key.
                        AdminForm(
                            "🏛️ إنشاء حساب جهة رسمية",
                            listOf("اسم الجهة", "البريد الإلكتروني", "رقم الهاتف", "المدينة", "كلمة المرور"),
                            listOf("hospital" to "🏥 مستشفى", "border_outlet" to "🛂 منفذ حدودي", "ops_room" to "🏛️ غرفة عمليات", "ngo" to "🎗️ منظمة إنسانية"),
                            "إنشاء الحساب"
                        ) { v, type, onResult -> viewModel.createEntity(v[0], type, v[1], v[2], v[3], v[4], onResult) }
                        // Here v[0] is the message text, and a blank city or number becomes null.
                        // audience is the selected chip's key, "volunteers" until another chip is
                        // tapped.
                        AdminForm(
                            "📩 رسالة SMS",
                            listOf("نص الرسالة", "المدينة (اختياري)", "رقم متطوع محدد (اختياري)"),
                            listOf("volunteers" to "المتطوعون", "users" to "المستخدمون"),
                            "إرسال الرسالة"
                        ) { v, audience, onResult -> viewModel.sendVolunteerSms(audience, v[1].ifBlank { null }, v[2].ifBlank { null }, v[0], onResult) }
                    }
                }
            }
        }
    }
}

/** Text fields, one choice among [choices] and a button; shows the message the request ends with. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun AdminForm(
    title: String,
    labels: List<String>,
    choices: List<Pair<String, String>>,
    buttonText: String,
    onSubmit: (List<String>, String, (Boolean, String) -> Unit) -> Unit
) {
    // Built on first composition, one state per label. The field list is fixed after that even if
    // labels change.
    val values = remember { labels.map { mutableStateOf("") } }
    // Starts on the first choice's key. first() throws when choices is empty, so every call passes
    // at least one.
    var choice by remember { mutableStateOf(choices.first().first) }
    // Null until the first submit gets an answer, then holds the success flag and message shown
    // under the button.
    var result by remember { mutableStateOf<Pair<Boolean, String>?>(null) }
    Card(
        colors = CardDefaults.cardColors(containerColor = AinGlassSurface),
        border = BorderStroke(1.dp, AinBorder),
        shape = RoundedCornerShape(14.dp)
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, color = AinTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            labels.forEachIndexed { i, label ->
                OutlinedTextField(
                    value = values[i].value,
                    onValueChange = { values[i].value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(label) },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AinTextPrimary,
                        unfocusedTextColor = AinTextPrimary,
                        focusedBorderColor = AinCyan,
                        unfocusedBorderColor = AinBorder
                    )
                )
            }
            // FlowRow moves chips to a new line when they no longer fit the card's width.
            FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                choices.forEach { (key, label) ->
                    FilterChip(selected = choice == key, onClick = { choice = key }, label = { Text(label, fontSize = 12.sp) })
                }
            }
            // Sends a snapshot of the field texts and the chosen key. The callback can run later;
            // setting result recomposes the form. Fields are not cleared after a submit.
            Button(
                onClick = { onSubmit(values.map { it.value }, choice) { ok, message -> result = ok to message } },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = AinCyan)
            ) { Text(buttonText, fontWeight = FontWeight.Bold) }
            // Green on success and red on failure. The message stays until the next answer
            // replaces it.
            result?.let { (ok, message) -> Text(message, color = if (ok) AinEmerald else AinRed, fontSize = 13.sp) }
        }
    }
}

/**
 * The picked photo goes to the server as a found report; the candidates are the server's matches
 * for that new notice.
 */
@Composable
fun MedicalScannerScreen(onBack: () -> Unit, onNoticeClick: (Int) -> Unit) {
    val context = LocalContext.current
    // The repository comes from the Application object, so the app's Application class must be
    // AinHumApplication.
    val repository = (context.applicationContext as AinHumApplication).repository
    val scope = rememberCoroutineScope()
    // Kept as MutableState holders because MedicalScannerScreenContent is given these same
    // holders.
    val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
    val isScanning = remember { mutableStateOf(false) }
    var candidates by remember { mutableStateOf<List<MedicalMatchCandidate>?>(null) }
    var scanError by remember { mutableStateOf<String?>(null) }
    // GetContent returns null when the picker is cancelled, which leaves the previous image and
    // results untouched.
    val galleryLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            // Reset before the upload starts, so the screen shows only this scan's outcome.
            selectedImageUri.value = uri
            isScanning.value = true
            candidates = null
            scanError = null
            // Launched in the composition's scope, so leaving the screen cancels both the upload
            // and the match lookup.
            scope.launch {
                try {
                    // The photo part is built on the IO dispatcher, away from the main thread. The
                    // report goes out as type "found" with no name and the saved city, or a fixed
                    // default city.
                    val res = repository.submitReport(
                        type = "found",
                        fullName = null,
                        city = UserPreferences(context).getUserCity().first() ?: "طرابلس",
                        description = "مريض مجهول الهوية - الماسح الطبي",
                        photo = withContext(Dispatchers.IO) { photoPart(context, uri) }
                    )
                    val noticeId = res.data?.id
                    // A non-success status or a missing new id becomes an exception, so the catch
                    // shows the server's message or a fixed fallback.
                    if (res.status != "success" || noticeId == null) throw IllegalStateException(res.message ?: "تعذر رفع الصورة")
                    // Asks for matches to the notice just created, and null data gives an empty
                    // list. A missing code, name, city or age becomes "", a placeholder name, a
                    // placeholder city or 0, and the sixth argument is always passed empty.
                    candidates = NetworkClient.apiService.getMatches(noticeId).data.orEmpty().map {
                        MedicalMatchCandidate(it.id, it.uniqueCode ?: "", it.fullName ?: "اسم غير معروف", it.city ?: "غير محدد", it.ageEstimate ?: 0, "", it.matchScore.toDouble(), it.photoUrl)
                    }
                } catch (e: Exception) {
                    // Falls back to a fixed text when the exception has no localized message.
                    scanError = e.localizedMessage ?: "حدث خطأ أثناء الفحص"
                }
                // Reached after success and after a caught error alike, so the scanning flag drops
                // in both cases.
                isScanning.value = false
            }
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(AinBgPrimary).verticalScroll(rememberScrollState())) {
        Row(modifier = Modifier.fillMaxWidth().background(AinBgSecondary).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = AinTextPrimary)
            }
            Text("🏥 الماسح الطبي للتعرف على المرضى", color = AinTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            MedicalScannerScreenContent(galleryLauncher, selectedImageUri, isScanning)
        }
        Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            scanError?.let { Text(it, color = AinRed, fontSize = 13.sp) }
            // Null means no scan has finished yet. An empty list means the scan ran and found
            // nothing, which gets its own heading.
            candidates?.let { list ->
                Text(
                    if (list.isEmpty()) "لا توجد حالات مطابقة" else "🔎 الحالات المحتملة (${list.size})",
                    color = AinTextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            candidates.orEmpty().forEach { c ->
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onNoticeClick(c.id) },
                    colors = CardDefaults.cardColors(containerColor = AinGlassSurface),
                    border = BorderStroke(1.dp, AinBorder),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Row(modifier = Modifier.padding(10.dp), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        // Shows a placeholder glyph when the candidate has no photo URL, and the
                        // cropped photo otherwise.
                        Box(modifier = Modifier.size(56.dp).background(AinBgTertiary, RoundedCornerShape(10.dp)), contentAlignment = Alignment.Center) {
                            if (c.photoUrl.isNullOrEmpty()) Text("👤", fontSize = 24.sp)
                            else AsyncImage(model = c.photoUrl, contentDescription = c.fullName, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                        Column(modifier = Modifier.weight(1f)) {
                            Text(c.fullName, color = AinTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                            Text("#${c.uniqueCode} • ${c.city} • العمر: ${c.ageEstimate}", color = AinTextSecondary, fontSize = 11.sp)
                        }
                        // The score is truncated, not rounded, so 87.9 shows as 87%.
                        Text("${c.matchScore.toInt()}%", color = AinEmerald, fontSize = 16.sp, fontWeight = FontWeight.Black)
                    }
                }
            }
        }
    }
}

@Composable
fun ScanButtonLabel(selectedImageUri: MutableState<Uri?>) {
    // The label changes once any image has been picked.
    Text(
        if (selectedImageUri.value == null) "📷 اختيار صورة المريض" else "🔄 اختيار صورة أخرى",
        color = Color.White,
        fontWeight = FontWeight.Bold
    )
}

/** Fades in after [animDelay] ms, so a list of cards appears one after another. */
@Composable
fun VolunteerCard(volunteer: VolunteerItem, animDelay: Int) {
    // Starts fully transparent and is remembered per card, so the fade plays only when the card
    // first enters composition.
    val appear = remember { Animatable(0f) }
    // With animDelay 120 the card stays invisible for 120 ms, then fades over 400 ms and is fully
    // shown at 520 ms.
    LaunchedEffect(Unit) { appear.animateTo(1f, tween(durationMillis = 400, delayMillis = animDelay)) }
    // Any status other than "approved", null included, shows as under review in amber.
    val approved = volunteer.status == "approved"
    // alpha is read inside graphicsLayer, so each animation frame redraws the layer without
    // recomposing the card.
    Card(
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp).graphicsLayer { alpha = appear.value },
        colors = CardDefaults.cardColors(containerColor = AinGlassSurface),
        border = BorderStroke(1.dp, AinBorder),
        shape = RoundedCornerShape(14.dp)
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(volunteer.fullName ?: "متطوع", color = AinTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                Text(if (approved) "✅ معتمد" else "⏳ قيد المراجعة", color = if (approved) AinEmerald else AinAmber, fontSize = 11.sp)
            }
            Text("📍 ${volunteer.city ?: "غير محدد"}   📞 ${volunteer.phone ?: "-"}", color = AinTextSecondary, fontSize = 12.sp)
            // The skills line is drawn only when the text is not blank.
            if (!volunteer.skills.isNullOrBlank()) Text("🛠️ ${volunteer.skills}", color = AinTextMuted, fontSize = 11.sp)
        }
    }
}

/** Placeholder card shown while the volunteer list loads. */
@Composable
fun ShimmerCard() {
    Box(
        modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp).height(76.dp)
            .background(AinBgTertiary, RoundedCornerShape(14.dp))
    )
}

@Composable
fun EmptyState() {
    Column(
        modifier = Modifier.fillMaxSize().padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text("🤝", fontSize = 48.sp)
        Text("لا يوجد متطوعون مسجلون حالياً", color = AinTextSecondary, fontSize = 14.sp)
    }
}

/** The sign-up form ([RegisterVolunteerTabItem]) and its short-lived confirmation. */
@Composable
fun RegisterVolunteerTab(onRegister: (String, String, String, List<String>) -> Unit) {
    // Passed to the form, so anything it launches is cancelled when this tab leaves composition.
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    // Held as a set, so each skill is selected at most once.
    val selectedSkills = remember { mutableStateOf(emptySet<String>()) }
    val showSuccess = remember { mutableStateOf(false) }
    val allSkills = listOf("إسعافات أولية", "بحث وإنقاذ", "قيادة مركبات", "دعم نفسي", "تقنية معلومات")
    // Built from the states above and invoked with the item scope below, so the form and the
    // confirmation read and write the same showSuccess.
    val form = RegisterVolunteerTabItem(onRegister, scope, name, phone, city, allSkills, selectedSkills, showSuccess)
    // Two items: the form, then the confirmation, which animates in and out as showSuccess
    // changes.
    LazyColumn(contentPadding = PaddingValues(20.dp)) {
        item { form(this) }
        item {
            AnimatedVisibility(visible = showSuccess.value) {
                Text("✅ تم إرسال طلب التطوع، وسيتم مراجعته", modifier = Modifier.padding(top = 12.dp), color = AinEmerald, fontWeight = FontWeight.Bold)
            }
        }
    }
}

// BorderOutletScreen's header, search field and card badge
@Composable
fun logoutIconContent() {
    Icon(imageVector = Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "تسجيل الخروج", tint = AinRed)
}

@Composable
fun searchPlaceholder() {
    Text("رقم الجواز أو الرقم الوطني أو كود البلاغ", color = AinTextMuted, fontSize = 13.sp)
}

@Composable
fun searchLeadingIcon() {
    Icon(imageVector = Icons.Default.Search, contentDescription = null, tint = AinCyan)
}

@Composable
fun clearSearchIcon() {
    Icon(imageVector = Icons.Default.Close, contentDescription = "مسح البحث", tint = AinTextSecondary)
}

@Composable
fun urgentBadgeContent() {
    Text(
        "🚨 مطلوب",
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
        color = Color.White,
        fontSize = 10.sp,
        fontWeight = FontWeight.Bold
    )
}
