/*
 * Draws the identity part of a report form as a Compose column of text fields, each bound to a
 * caller-owned MutableState: typing writes the state, and state changes recompose the fields. The
 * isMissing flag, fixed at construction, picks which fields and labels appear.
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wherearethey.ui.theme.AinCyan

class ReportScreenFieldsContent(
    private val isMissing: Boolean,
    private val fullName: MutableState<String>,
    private val nickname: MutableState<String>,
    private val age: MutableState<String>,
    private val nationalId: MutableState<String>,
    private val passportNo: MutableState<String>,
    private val nationality: MutableState<String>,
    private val missingPhone: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text("🛡️ الهوية والمعلومات الأساسية", color = AinCyan, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            // Always shown; only the label depends on isMissing.
            DarkReportTextField(fullName.value, { fullName.value = it }, if (isMissing) "الاسم الرباعي الكامل *" else "اسم المعثور عليه (إن عرف - اتركه فارغاً إذا كان مجهول الهوية)")

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // When isMissing is false only the age Box remains, and its weight 1f gives it the
                // full row width.
                if (isMissing) Box(modifier = Modifier.weight(1f)) { DarkReportTextField(nickname.value, { nickname.value = it }, "اللقب / الشهرة (اختياري)") }
                // KeyboardType.Number only changes the soft keyboard; the value stays an unchecked
                // String.
                Box(modifier = Modifier.weight(1f)) { DarkReportTextField(age.value, { age.value = it }, "العمر التقريبي (اختياري)", keyboardType = KeyboardType.Number) }
            }

            // When isMissing is false these four states are neither read nor written, so they keep
            // whatever the caller holds.
            if (isMissing) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Box(modifier = Modifier.weight(1f)) { DarkReportTextField(nationalId.value, { nationalId.value = it }, "الرقم الوطني 🚨 مهمة في حالات الهروب") }
                    Box(modifier = Modifier.weight(1f)) { DarkReportTextField(passportNo.value, { passportNo.value = it }, "جواز السفر 🚨 مهمة في حالات الهروب") }
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Box(modifier = Modifier.weight(1f)) { DarkReportTextField(nationality.value, { nationality.value = it }, "الجنسية (اختياري)") }
                    Box(modifier = Modifier.weight(1f)) { DarkReportTextField(missingPhone.value, { missingPhone.value = it }, "هاتف المفقود 🚨 مهمة في حالات الهروب") }
                }
            }
        }
    }
}
