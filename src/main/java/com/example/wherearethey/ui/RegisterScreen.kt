/*
 * Builds the sign-up form, whose fields change with the chosen account type, and sends one
 * RegisterRequest to the view model. Every input is local remembered Compose state, so switching
 * tabs only shows or hides fields and keeps what was typed. On submit, only the fields that belong
 * to the selected type are kept; the rest become null. The view model's uiState drives the loading
 * spinner and the error message, and a change to Success triggers the success callback. A location
 * manager created here feeds coordinates into the volunteer's lat and lng states.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.data.model.RegisterRequest
import com.example.wherearethey.ui.theme.*

@Composable
fun RegisterScreen(
    viewModel: RegisterViewModel,
    onNavigateToLogin: () -> Unit,
    onRegisterSuccess: () -> Unit
) {
    // The State object is kept as well as its delegated value because AnimatedErrorMessage near
    // the end takes the holder itself. uiState reads the same state, so both always see the same
    // RegisterUiState.
    val uiStateHolder = viewModel.uiState.collectAsState()
    val uiState by uiStateHolder
    // The context is used only to construct the location manager below.
    val context = LocalContext.current
    // The manager is remembered so it survives recomposition. Its currentLocation flow feeds the
    // GPS effect, and location updates are started only by the button in the CCTV card.
    val locationManager = remember { AndroidLocationManager(context) }
    // This is null until the manager emits a position, so the GPS effect below does nothing until
    // then.
    val currentLocation by locationManager.currentLocation.collectAsState()

    // ── Core configuration states ──
    var accountType by remember { mutableStateOf("citizen") } // "citizen", "volunteer", "entity"
    // This only matters while accountType is "volunteer". It keeps its value when other tabs are
    // picked, and submit ignores it unless the volunteer tab is active.
    var volType by remember { mutableStateOf("individual") } // "individual", "commercial"
    
    // Auth base inputs
    var name by remember { mutableStateOf("") }
    // Submit sends this only when the account type is volunteer and volType is "commercial".
    // Otherwise it goes as null even if text was typed.
    var businessName by remember { mutableStateOf("") } // Commercial only
    // The ID and district fields are shown only to volunteers, both individual and commercial, and
    // submit sends them only for that role.
    var nationalId by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The default is the same string as the first entry of libyanCities, so that city chip starts
    // out selected and city is never empty.
    var city by remember { mutableStateOf("طرابلس") } // Default
    var district by remember { mutableStateOf("") } // Address / district
    
    // Organization inputs (for Entity)
    var orgName by remember { mutableStateOf("") }
    // The default equals the first key in entityTypes, so one entity chip is already highlighted
    // when the entity tab opens.
    var entityType by remember { mutableStateOf("hospital") }
    
    // Hardware inputs (Volunteer)
    val hasCctvState = remember { mutableStateOf(false) }
    // The raw MutableState is passed to the CCTV card so that composable can change it. hasCctv
    // reads the same state here, for the volunteer hint and for the cctvDetails rule on submit.
    val hasCctv by hasCctvState
    // This is held as a MutableState with prefilled text and handed to the CCTV card. Submit reads
    // .value only for volunteers with hasCctv true; otherwise it sends null.
    val cctvDetails = remember { mutableStateOf("كاميرا مراقبة تطل على الطريق العام") }
    // Null means no coordinate yet. The State objects go to the CCTV card, and the delegates are
    // written by the GPS effect and read on submit.
    val latState = remember { mutableStateOf<Double?>(null) }
    var lat by latState
    val lngState = remember { mutableStateOf<Double?>(null) }
    var lng by lngState
    
    // Support Skills (for volunteers)
    val selectedSkills = remember { mutableStateListOf<String>() }
    
    // Availability and other info
    var availability by remember { mutableStateOf("anytime") }
    // This is kept as a MutableState so it can be passed to SkillsContent. On submit it becomes 1
    // or 0 for volunteers and null for other roles.
    val hasVehicle = remember { mutableStateOf(false) }

    var passwordVisible by remember { mutableStateOf(false) }
    // Null means the phone is not in error. The submit click sets a message here, and every edit
    // to the phone field clears it again.
    var phoneError by remember { mutableStateOf<String?>(null) }
    var cityExpanded by remember { mutableStateOf(false) }

    // The list order is the order of the city chips in the picker row. Its first entry matches the
    // default of city.
    val libyanCities = listOf(
        "طرابلس", "بنغازي", "مصراتة", "الزاوية", "سبها", "درنة", 
        "البيضاء", "زليتن", "طبرق", "غريان", "الخمس", "أجدابيا"
    )

    // Effect to handle registration success navigation
    LaunchedEffect(uiState) {
        // The effect is keyed on uiState, so it restarts on every state change and navigates only
        // when the new state is Success. It does not fire again while the state stays Success.
        if (uiState is RegisterUiState.Success) {
            onRegisterSuccess()
        }
    }

    // Watch GPS position update to populate coordinates
    LaunchedEffect(currentLocation) {
        // Only null coordinates are filled. The first position fills both, and later emissions do
        // not overwrite a value that is already set, including one written through latState or
        // lngState by the CCTV card.
        currentLocation?.let { loc ->
            if (lat == null) {
                lat = loc.latitude
            }
            if (lng == null) {
                lng = loc.longitude
            }
        }
    }

    // The gradient background and side padding cover the whole screen. The scrolling column inside
    // carries all the content.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GradientStart, GradientMid, GradientEnd)))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // rememberScrollState keeps the scroll offset across recompositions. This lets the form
        // grow past the screen height, for example when the volunteer sections are shown.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(top = 44.dp, bottom = 40.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Beautiful Royal Icon header
            Text("📱", fontSize = 44.sp)
            Spacer(Modifier.height(8.dp))
            
            // This title and the subtitle below are the same for every account type. Only the card
            // further down changes with accountType.
            Text(
                "إنشاء حساب جديد والترشح في المنصة",
                color = AinTextPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center
            )
            
            Spacer(Modifier.height(4.dp))
            
            Text(
                "انضم لمواطني ومتطوعي وجهات منصة أين هم الوطنية",
                color = AinTextSecondary,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            
            Spacer(Modifier.height(20.dp))

            // ── 1. ACCOUNT ARCHITECTURE TABS ───────────────────────────────
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(18.dp),
                color = AinGlassSurface,
                border = BorderStroke(1.dp, AinGlassBorder)
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(4.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Each Triple holds the key stored in accountType, the tab label, and a
                    // subtitle. The keys must match the strings compared in the sections below and
                    // sent as the role.
                    val tabs = listOf(
                        Triple("citizen", "👤 مواطن", "لإرسال ومتابعة البلاغات"),
                        Triple("volunteer", "🤝 متطوع / محل", "كاميرات واستجابة"),
                        Triple("entity", "🏛️ جهة / مؤسسة", "مستشفيات وأمن")
                    )

                    // Each tab gets weight(1f), so the three share the row width equally. Clicking
                    // one sets accountType, which decides which of the conditional sections below
                    // are composed.
                    tabs.forEach { (typeKey, typeLabel, typeSub) ->
                        val isSelected = accountType == typeKey
                        // The unselected tab uses a transparent two-stop gradient, so both cases
                        // pass a Brush to background(). Only the selected tab shows the red fill.
                        Column(
                            modifier = Modifier
                                .weight(1f)
                                .clip(RoundedCornerShape(14.dp))
                                .background(
                                    if (isSelected) Brush.horizontalGradient(listOf(AinRed, AinRedDark))
                                    else Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent))
                                )
                                .clickable { accountType = typeKey }
                                .padding(vertical = 10.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                typeLabel,
                                color = if (isSelected) Color.White else AinTextPrimary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Spacer(Modifier.height(2.dp))
                            // The subtitle colour also follows isSelected: a light fixed colour on
                            // the red fill, and the muted theme colour otherwise.
                            Text(
                                typeSub,
                                color = if (isSelected) Color(0xFFFECACA) else AinTextMuted,
                                fontSize = 9.sp
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            // ── 2. GLASSMORPHIC MAIN INPUT CARD ─────────────────────────────
            val textFieldColors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AinTextPrimary,
                unfocusedTextColor = AinTextPrimary,
                focusedContainerColor = AinBgTertiary,
                unfocusedContainerColor = AinBgTertiary,
                cursorColor = AinCyan,
                focusedBorderColor = AinCyan,
                unfocusedBorderColor = AinGlassBorder
            )

            // The textFieldColors value built just above is shared by every OutlinedTextField in
            // this card, so all inputs look the same.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(24.dp),
                color = AinGlassSurface,
                border = BorderStroke(1.dp, AinGlassBorder),
                shadowElevation = 16.dp
            ) {
                // The children are composed in a fixed order: the volunteer-only block, then the
                // entity-only block, then the fields every account type sees. Only one of the
                // first two appears at a time, because accountType holds one key.
                Column(
                    modifier = Modifier.fillMaxWidth().padding(18.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // ══ SECTION 1: VOLUNTEER SPECIAL CONFIG FORM ══
                    if (accountType == "volunteer") {
                        // This tinted panel holds the individual/commercial choice and a hint line
                        // that depends on volType and hasCctv.
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            color = AinCyan.copy(alpha = 0.08f),
                            border = BorderStroke(1.dp, AinCyan.copy(alpha = 0.3f))
                        ) {
                            Column(modifier = Modifier.padding(12.dp), horizontalAlignment = Alignment.Start) {
                                Text(
                                    "👥 نوع تفعيل المتطوع:",
                                    color = AinCyan,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(Modifier.height(8.dp))
                                
                                // The two cards act as a radio pair. Each click writes one literal
                                // into volType, and both the fill and the border compare against
                                // that same literal.
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                                ) {
                                    // Individual Radio Card
                                    Surface(
                                        modifier = Modifier
                                            .weight(1f)
                                            .clickable { volType = "individual" },
                                        shape = RoundedCornerShape(10.dp),
                                        color = if (volType == "individual") AinCyan.copy(alpha = 0.18f) else AinBgSecondary,
                                        border = BorderStroke(1.dp, if (volType == "individual") AinCyan else AinGlassBorder)
                                    ) {
                                        Text(
                                            "👤 فرد ناشط",
                                            color = if (volType == "individual") AinCyan else AinTextSecondary,
                                            fontSize = 11.sp,
                                            textAlign = TextAlign.Center,
                                            modifier = Modifier.padding(vertical = 8.dp)
                                        )
                                    }
                                    
                                    // Business Radio Card
                                    Surface(
                                        modifier = Modifier
                                            .weight(1f)
                                            .clickable { volType = "commercial" },
                                        shape = RoundedCornerShape(10.dp),
                                        color = if (volType == "commercial") AinCyan.copy(alpha = 0.18f) else AinBgSecondary,
                                        border = BorderStroke(1.dp, if (volType == "commercial") AinCyan else AinGlassBorder)
                                    ) {
                                        Text(
                                            "🏪 محل تجاري",
                                            color = if (volType == "commercial") AinCyan else AinTextSecondary,
                                            fontSize = 11.sp,
                                            textAlign = TextAlign.Center,
                                            modifier = Modifier.padding(vertical = 8.dp)
                                        )
                                    }
                                }
                                Spacer(Modifier.height(8.dp))
                                // The hint is chosen from volType and hasCctv. For example,
                                // volType "individual" with hasCctv true gives the first line, and
                                // with hasCctv false gives the second. Any "commercial" value
                                // gives the third line whatever hasCctv is. The else branch gives
                                // an empty string for any other volType value.
                                Text(
                                    when {
                                        volType == "individual" && hasCctv -> "* أنت تنضم كفرد ناشط درجة 'مواطن مراقب (L1)' يدعم المنصة ببلاغات مستمرة"
                                        volType == "individual" && !hasCctv -> "* أنت تنضم كفرد ناشط تطوعي لتقديم العون والمساعدة للبلاغات"
                                        volType == "commercial" -> "* أنت تنضم كنقطة شريكة 'نقطة تأمين تجارية (L2)' بمزايا الكاميرات الذكية"
                                        else -> ""
                                    },
                                    color = AinTextMuted,
                                    fontSize = 9.sp,
                                    textAlign = TextAlign.Start,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                        }
                        Spacer(Modifier.height(14.dp))

                        // Volunteer Identity Details
                        if (volType == "commercial") {
                            // The business-name field exists only in the commercial case.
                            // Switching back to individual hides it but keeps businessName, which
                            // submit then drops.
                            OutlinedTextField(
                                value = businessName,
                                onValueChange = { businessName = it },
                                label = { Text("اسم المحل التجاري / النشاط (يظهر في الخرائط)", color = AinTextSecondary, fontSize = 12.sp) },
                                placeholder = { Text("مثال: مخبز الحي", color = AinTextMuted, fontSize = 11.sp) },
                                leadingIcon = { Text("🏪") },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(14.dp),
                                colors = textFieldColors,
                                singleLine = true
                            )
                            Spacer(Modifier.height(12.dp))
                        }

                        // This one field is used for both individual and commercial volunteers.
                        // Its value is sent unchanged as nationalId.
                        OutlinedTextField(
                            value = nationalId,
                            onValueChange = { nationalId = it },
                            label = { Text("رقم الهوية الوطنية / السجل التجاري", color = AinTextSecondary, fontSize = 12.sp) },
                            placeholder = { Text("أدخل الرقم كما هو في الوثيقة", color = AinTextMuted, fontSize = 11.sp) },
                            leadingIcon = { Text("🪪") },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = textFieldColors,
                            singleLine = true
                        )
                        Spacer(Modifier.height(12.dp))

                        // The district text is free input, sent only for volunteers, next to the
                        // city picked from the chips below.
                        OutlinedTextField(
                            value = district,
                            onValueChange = { district = it },
                            label = { Text("العنوان التفصيلي / الحي السكني (مثل: دمشت، الأندلس)", color = AinTextSecondary, fontSize = 12.sp) },
                            placeholder = { Text("الحي / الشارع", color = AinTextMuted, fontSize = 11.sp) },
                            leadingIcon = { Text("📍") },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = textFieldColors,
                            singleLine = true
                        )
                        Spacer(Modifier.height(14.dp))

                        // Checkbox to enable CCTV streams
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            color = AinAmber.copy(alpha = 0.08f),
                            border = BorderStroke(1.dp, AinAmber.copy(alpha = 0.35f))
                        ) {
                            // The State objects are passed instead of plain values so this
                            // composable can write hasCctv, the details text, and the coordinates
                            // that this screen later reads on submit.
                            RegisterScreenCctvContent(textFieldColors, locationManager, hasCctvState, cctvDetails, latState, lngState)
                        }
                        Spacer(Modifier.height(14.dp))

                        // Emergency Specialist Selection
                        Surface(
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(16.dp),
                            color = AinBgTertiary,
                            border = BorderStroke(1.dp, AinGlassBorder)
                        ) {
                            // The trailing () invokes whatever SkillsContent returns. The
                            // selectedSkills list and the hasVehicle state it receives are the
                            // same objects that submit reads.
                            SkillsContent(selectedSkills, hasVehicle)()
                        }

                        Spacer(Modifier.height(14.dp))
                    }

                    // ══ SECTION 2: ENTITY OPERATIONS CONFIG FORM ══
                    if (accountType == "entity") {
                        // Entity accounts fill in the organisation name here. Submit sends orgName
                        // and entityType only while the entity tab is selected.
                        OutlinedTextField(
                            value = orgName,
                            onValueChange = { orgName = it },
                            label = { Text("الاسم الرسمي للجهة / المؤسسة", color = AinTextSecondary, fontSize = 12.sp) },
                            placeholder = { Text("مثال: مستشفى المدينة", color = AinTextMuted, fontSize = 11.sp) },
                            leadingIcon = { Text("🏛️") },
                            modifier = Modifier.fillMaxWidth(),
                            shape = RoundedCornerShape(14.dp),
                            colors = textFieldColors,
                            singleLine = true
                        )
                        Spacer(Modifier.height(12.dp))

                        Text("نوع المؤسسة / الجهة الرسمية:", color = AinCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(6.dp))
                        
                        // In each pair, the first string is the value stored in entityType and
                        // sent in the request, and the second is the chip label.
                        val entityTypes = listOf(
                            "hospital" to "🏥 مستشفى / مركز صحي وطوارئ",
                            "border_outlet" to "🛂 منفذ حدودي / نقطة تفتيش",
                            "ops_room" to "🏛️ غرفة عمليات / جهاز أمني",
                            "ngo" to "🎗️ جمعية هلال أحمر / منظمة إنسانية"
                        )

                        LazyRow(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // A click stores the pair's key. The chip whose key equals entityType
                            // gets the cyan fill and black text, and all others stay on the
                            // tertiary background.
                            items(entityTypes) { (typeValue, label) ->
                                Surface(
                                    shape = RoundedCornerShape(10.dp),
                                    color = if (entityType == typeValue) AinCyan else AinBgTertiary,
                                    border = BorderStroke(1.dp, if (entityType == typeValue) AinCyan else AinGlassBorder),
                                    modifier = Modifier.clickable { entityType = typeValue }
                                ) {
                                    Text(
                                        label,
                                        color = if (entityType == typeValue) Color.Black else AinTextPrimary,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold,
                                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
                                    )
                                }
                            }
                        }
                        Spacer(Modifier.height(14.dp))
                    }

                    // ══ SECTION 3: GENERAL REGISTRATION DETAIL FIELDS (SHOWN TO EVERYONE) ══
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it },
                        label = { 
                            Text(
                                when (accountType) {
                                    "citizen" -> "الاسم الرباعي بالكامل *"
                                    "volunteer" -> "الاسم الرباعي كما في الهوية *"
                                    "entity" -> "الاسم الرسمي للضابط / المسؤول *"
                                    else -> "الاسم *"
                                },
                                color = AinTextSecondary,
                                fontSize = 12.sp
                            )
                        },
                        placeholder = { Text("الاسم الكامل", color = AinTextMuted, fontSize = 11.sp) },
                        leadingIcon = { Text("👤") },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = textFieldColors,
                        singleLine = true
                    )
                    Spacer(Modifier.height(12.dp))

                    // Each keystroke clears phoneError, so the supporting text goes back to the
                    // hint until the next submit finds the number invalid again.
                    OutlinedTextField(
                        value = phone,
                        onValueChange = { phone = it; phoneError = null },
                        label = { Text("رقم الهاتف المسجل (تمهيداً لتحديد المنطقة) *", color = AinTextSecondary, fontSize = 12.sp) },
                        leadingIcon = { Text("📞") },
                        modifier = Modifier.fillMaxWidth(),
                        isError = phoneError != null,
                        supportingText = {
                            if (phoneError != null) {
                                // This branch runs only when phoneError is non-null, so the
                                // non-null assertion holds.
                                Text(text = phoneError!!, color = AinRed, fontSize = 10.sp, fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth())
                            } else {
                                // This hint is shown whenever there is no error, including after
                                // an edit has just cleared one.
                                Text(text = "مثال ليبي صحيح: 091 / 092 / 093 / 094 / 095", color = AinTextMuted, fontSize = 9.sp, modifier = Modifier.fillMaxWidth())
                            }
                        },
                        shape = RoundedCornerShape(14.dp),
                        colors = textFieldColors,
                        singleLine = true
                    )
                    Spacer(Modifier.height(12.dp))

                    // ── CUSTOM elegant SCROLLABLE CITY/REGION PICKER ──
                    Text("المدينة السكنية / التواجد *", color = AinTextSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(6.dp))
                    
                    // The city picker is a horizontal row of chips, not a dropdown. Tapping one
                    // sets city, and the chip equal to city is drawn as selected.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        items(libyanCities) { targetCity ->
                            Surface(
                                shape = RoundedCornerShape(10.dp),
                                color = if (city == targetCity) AinCyan else AinBgTertiary,
                                border = BorderStroke(1.dp, if (city == targetCity) AinCyan else AinGlassBorder),
                                modifier = Modifier.clickable { city = targetCity }
                            ) {
                                Text(
                                    targetCity,
                                    color = if (city == targetCity) Color.Black else AinTextPrimary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp)
                                )
                            }
                        }
                    }
                    Spacer(Modifier.height(12.dp))

                    // canSubmit does not check email, so whatever is in this field, blank
                    // included, goes into the request as typed.
                    OutlinedTextField(
                        value = email,
                        onValueChange = { email = it },
                        label = { Text("البريد الإلكتروني (Email) *", color = AinTextSecondary, fontSize = 12.sp) },
                        placeholder = { Text("name@example.com", color = AinTextMuted, fontSize = 11.sp) },
                        leadingIcon = { Text("✉️") },
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(14.dp),
                        colors = textFieldColors,
                        singleLine = true
                    )
                    Spacer(Modifier.height(12.dp))

                    // canSubmit only requires the password to be non-blank. No length check runs
                    // in this screen.
                    OutlinedTextField(
                        value = password,
                        onValueChange = { password = it },
                        label = { Text("كلمة السر (6 خانات صحيحة فأكثر) *", color = AinTextSecondary, fontSize = 12.sp) },
                        leadingIcon = { Text("🔒") },
                        modifier = Modifier.fillMaxWidth(),
                        visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                        trailingIcon = {
                            val image = if (passwordVisible) Icons.Filled.Visibility else Icons.Filled.VisibilityOff
                            IconButton(onClick = { passwordVisible = !passwordVisible }) {
                                // Each tap flips passwordVisible. That swaps the visual
                                // transformation and the eye icon together, and the stored
                                // password text stays the same.
                                Icon(image, "إظهار كلمة السر", tint = AinCyan)
                            }
                        },
                        shape = RoundedCornerShape(14.dp),
                        colors = textFieldColors,
                        singleLine = true,
                        isError = false
                    )

                    Spacer(Modifier.height(24.dp))

                    // ── ELEVATED ROYAL OPERATIONS SUBMIT BUTTON ──────────────────
                    val canSubmit = uiState !is RegisterUiState.Loading && name.isNotBlank() && phone.isNotBlank() && password.isNotBlank()
                    // The button is enabled only when the state is not Loading and name, phone and
                    // password are all non-blank, so it can't resubmit while a request runs. On
                    // click, the phone is stripped to digits and must match one of two patterns:
                    // an optional 0 then 9 and one of 1–5 then seven digits, or 2189 and one of
                    // 1–5 then seven digits.
                    Button(
                        onClick = {
                            val phoneDigits = phone.replace("[^\\d]".toRegex(), "")
                            val isLibyan = phoneDigits.matches(Regex("^(?:0?9[12345]\\d{7}|2189[12345]\\d{7})$"))
                            
                            if (!isLibyan && phone.isNotBlank()) {
                                // Example: "091-234 5678" strips to "0912345678" and matches, and
                                // "218912345678" matches the second pattern, but "0962345678"
                                // fails because 6 is not in 1–5. On failure no request is sent.
                                // The phone.isNotBlank() check always holds here, because
                                // canSubmit already requires it.
                                phoneError = "⚠️ يرجى إدخال رقم ليبي صحيح تابع لشركة المدار أو ليبيانا (091/092/093/094/095)"
                            } else {
                                // Skills go out as one comma-separated text.
                                val skillsSummary = selectedSkills.joinToString(", ")

                                // The account type goes as the role; the details of the other
                                // tabs, which keep their typed values, are left out.
                                val isVolunteer = accountType == "volunteer"
                                // isVolunteer and isEntity select the role-specific fields through
                                // takeIf, which gives null when its condition is false.
                                val isEntity = accountType == "entity"
                                // Example: a citizen sends name, email, password, raw phone, city
                                // and role "citizen", and every other field is null. A commercial
                                // volunteer with hasCctv false also sends businessName, but
                                // cctvDetails is null. lat and lng stay null for volunteers with
                                // no position yet.
                                viewModel.register(RegisterRequest(
                                    name = name,
                                    email = email,
                                    password = password,
                                    phone = phone,
                                    city = city,
                                    role = accountType,
                                    orgName = orgName.takeIf { isEntity },
                                    entityType = entityType.takeIf { isEntity },
                                    volType = volType.takeIf { isVolunteer },
                                    businessName = businessName.takeIf { isVolunteer && volType == "commercial" },
                                    nationalId = nationalId.takeIf { isVolunteer },
                                    district = district.takeIf { isVolunteer },
                                    cctvDetails = cctvDetails.value.takeIf { isVolunteer && hasCctv },
                                    lat = lat.takeIf { isVolunteer },
                                    lng = lng.takeIf { isVolunteer },
                                    skills = skillsSummary.takeIf { isVolunteer },
                                    hasVehicle = (if (hasVehicle.value) 1 else 0).takeIf { isVolunteer }
                                ))
                            }
                        },
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        enabled = canSubmit,
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 0.dp)
                    ) {
                        // The button container is transparent and its content padding is zero, so
                        // this Box fills the button and supplies the gradient fill.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Brush.horizontalGradient(listOf(AinGradStart, AinGradEnd)))
                                .clip(RoundedCornerShape(14.dp)),
                            contentAlignment = Alignment.Center
                        ) {
                            // A spinner replaces the label while Loading. The button is also
                            // disabled in that state because of canSubmit.
                            if (uiState is RegisterUiState.Loading) {
                                CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Color.White, strokeWidth = 2.dp)
                            } else {
                                Text(
                                    "تسجيل الحساب كمستخدم 📲",
                                    color = Color.White,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }

                    // The block is visible only while uiState is Error. The holder, not the value,
                    // is handed to AnimatedErrorMessage, and with(...) calls invoke() on what it
                    // returns.
                    AnimatedVisibility(visible = uiState is RegisterUiState.Error) {
                        with(AnimatedErrorMessage(uiStateHolder)) { invoke() }
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // This footer row sits outside the card and is always shown. Tapping the second text
            // only calls onNavigateToLogin; it does not touch any form state.
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Text("لديك حساب بالفعل؟ ", color = AinTextSecondary, fontSize = 14.sp)
                Text(
                    "تسجيل الدخول 🔑",
                    color = AinCyan,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable { onNavigateToLogin() }
                )
            }
        }
    }
}
