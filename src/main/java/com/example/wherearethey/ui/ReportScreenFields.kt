/*
 * Renders the location, contact and description inputs of a report form, binding each field to a
 * MutableState owned by the caller so every edit writes straight into that state. The isMissing
 * flag switches the heading and placeholder text and decides whether the home address, incident
 * time and relationship fields appear. Coordinates have two inputs that share the latInput and
 * lngInput state: the map pin picker writes formatted values into it, and the two text fields
 * below let the user type or correct them.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinTextPrimary
import java.util.Locale

/**
 * The caller owns these states. When isMissing is false, homeAddress, incidentTime and
 * relationship are never shown or written here, so they keep whatever values they already held.
 */
@Composable
fun ReportScreenFields(
    isMissing: Boolean,
    city: MutableState<String>,
    district: MutableState<String>,
    homeAddress: MutableState<String>,
    incidentTime: MutableState<String>,
    phone: MutableState<String>,
    relationship: MutableState<String>,
    description: MutableState<String>,
    latInput: MutableState<String>,
    lngInput: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = if (isMissing) "📍 المكان والتوقيت والعنوان التفصيلي" else "📍 موقع وتفاصيل العثور والتواصل",
            color = AinTextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // Both Boxes carry weight 1f, so city and district split the row width equally after the
        // 8dp gap.
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                DarkReportTextField(city.value, { city.value = it }, "المدينة *")
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                DarkReportTextField(district.value, { district.value = it }, "المنطقة / الحي (اختياري)")
            }
        }

        if (isMissing) {
            DarkReportTextField(homeAddress.value, { homeAddress.value = it }, "🏠 عنوان سكن الشخص المفقود بالتحديد (اختياري)")
            DarkReportTextField(incidentTime.value, { incidentTime.value = it }, "⏰ ساعة وساعة الفقدان بالتحديد (اختياري)")
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                DarkReportTextField(
                    value = phone.value,
                    onValueChange = { phone.value = it },
                    placeholder = if (isMissing) "رقم مقدم البلاغ (اختياري)" else "رقم هاتف للتواصل مع العاثر *",
                    keyboardType = KeyboardType.Phone
                )
            }
            // When isMissing is false, the phone Box is the only weighted child in this row, so it
            // takes the full width instead of half.
            if (isMissing) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    DarkReportTextField(relationship.value, { relationship.value = it }, "صلة القرابة (اختياري)")
                }
            }
        }

        // With singleLine off and minLines set to 3, the field keeps at least three lines of
        // height even while empty.
        DarkReportTextField(
            value = description.value,
            onValueChange = { description.value = it },
            placeholder = if (isMissing) "الوصف العام وملابسات الفقدان *" else "الوصف والمعالم الظاهرة وشرائط مكان العثور بالتفصيل *",
            singleLine = false,
            minLines = 3
        )

        // Map pin picker; a dropped pin writes its coordinates back into the lat/lng fields
        Text("🗺️ إحداثيات موقع البلاغ (إسقاط الخريطة)", color = AinCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        // The picker receives the current strings as typed. A dropped pin overwrites both fields
        // with Locale.US formatting, which keeps a dot as the decimal separator whatever the
        // device locale is. The %.6f pattern rounds to six decimals, so 32.88721549 becomes
        // "32.887215".
        DaytimeMapPinPicker(
            lat = latInput.value,
            lng = lngInput.value,
            onPositionChanged = { newLat, newLng ->
                latInput.value = String.format(Locale.US, "%.6f", newLat)
                lngInput.value = String.format(Locale.US, "%.6f", newLng)
            }
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top
        ) {
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                // Typed text is stored unparsed in the same state the picker writes, so a later
                // pin drop replaces whatever was entered here.
                DarkReportTextField(latInput.value, { latInput.value = it }, "خط العرض Lat (مثال: 32.8872)", keyboardType = KeyboardType.Number)
            }
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                DarkReportTextField(lngInput.value, { lngInput.value = it }, "خط الطول Lng (مثال: 13.1913)", keyboardType = KeyboardType.Number)
            }
        }
    }
}
