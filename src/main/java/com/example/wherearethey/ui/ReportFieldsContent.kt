/*
 * Shows a form section of six optional free-text fields for a person's height, weight, eye and
 * hair colour, clothing and distinguishing marks. The class holds no state of its own: every field
 * reads its text from a MutableState the caller supplies and writes each edit straight back to it.
 * The caller therefore owns the values, and recomposition keeps the fields in sync with them.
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
import com.example.wherearethey.ui.theme.AinTextPrimary

class ReportFieldsContent(
    private val heightCm: MutableState<String>,
    private val weightKg: MutableState<String>,
    private val eyeColor: MutableState<String>,
    private val hairColor: MutableState<String>,
    private val clothesDescription: MutableState<String>,
    private val physicalDescription: MutableState<String>
) : @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = "👁️ الأوصاف الجسدية والملابس (اختياري)",
                color = AinTextPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )

            // Height and weight share one row, and eye and hair colour share another.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Both boxes in a row have weight 1f, so each takes an equal half of the width
                // left after the 8.dp gap.
                Box(modifier = Modifier.weight(1f)) {
                    // KeyboardType.Number only requests a numeric keyboard and does not filter
                    // what is stored. The value stays a String, so an empty or non-numeric entry
                    // must be handled by whoever reads heightCm.
                    DarkReportTextField(
                        value = heightCm.value,
                        onValueChange = { heightCm.value = it },
                        label = "الطول سم (اختياري)",
                        keyboardType = KeyboardType.Number
                    )
                }
                Box(modifier = Modifier.weight(1f)) {
                    DarkReportTextField(
                        value = weightKg.value,
                        onValueChange = { weightKg.value = it },
                        label = "الوزن كجم (اختياري)",
                        keyboardType = KeyboardType.Number
                    )
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Box(modifier = Modifier.weight(1f)) {
                    DarkReportTextField(
                        value = eyeColor.value,
                        onValueChange = { eyeColor.value = it },
                        label = "لون العين (اختياري)"
                    )
                }
                Box(modifier = Modifier.weight(1f)) {
                    DarkReportTextField(
                        value = hairColor.value,
                        onValueChange = { hairColor.value = it },
                        label = "لون الشعر (اختياري)"
                    )
                }
            }

            // The two longer descriptions get full-width fields below the paired rows.
            DarkReportTextField(
                value = clothesDescription.value,
                onValueChange = { clothesDescription.value = it },
                label = "الملابس وقت الاختفاء بالتفصيل (اختياري)"
            )

            DarkReportTextField(
                value = physicalDescription.value,
                onValueChange = { physicalDescription.value = it },
                label = "علامات فارقة (ندوب/وشم) (اختياري)"
            )
        }
    }
}
