/*
 * Renders an optional form section for a missing person's special needs, urgent medication, blood
 * type and instructions for volunteers. It holds no state of its own. It reads and writes five
 * MutableState holders supplied by the caller, so each edit recomposes whatever else observes
 * them. The needs grid adds and removes string keys in a set. The switch shows or hides the
 * medication input, and two text fields write straight into their own holders.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary

/**
 * The caller owns all five state holders, and this class only reads and assigns their values.
 */
class NeedsAndMedicationSection(
    private val selectedNeeds: MutableState<Set<String>>,
    private val urgentMedication: MutableState<Boolean>,
    private val medicationName: MutableState<String>,
    private val bloodType: MutableState<String>,
    private val specialInstructions: MutableState<String>
) {

    /**
     * Must be called from inside a composition, because it emits composables and reads state to
     * decide what to show.
     */
    @Composable
    fun Content() {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = "♿ الجانب الإنساني والاحتياجات الخاصة (اختياري)",
                color = AinAmber,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )

            // Only the left-hand keys are stored in selectedNeeds, while the right-hand labels are
            // only displayed, so renaming a label does not affect stored selections.
            val needsOptions = listOf(
                "autism" to "🧩 طيف توحد",
                "alzheimer" to "🧠 آلزهايمر",
                "deaf_mute" to "🔇 صم / بكم",
                "blind" to "👁️ كفيف",
                "mental_health" to "🕊️ اضطراب نفسي",
                "elderly" to "🦯 كبار السن"
            )

            // Two options per row
            val chunks = needsOptions.chunked(2)
            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Six options split into three rows of two. An odd count would leave one card
                // alone in the last row, where weight(1f) would stretch it to the full width.
                chunks.forEach { chunk ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        chunk.forEach { (key, label) ->
                            val isChecked = selectedNeeds.value.contains(key)
                            val borderColor = if (isChecked) AinAmber else AinBorder
                            val containerShape = RoundedCornerShape(10.dp)
                            Surface(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // The Set is read-only, so a toggle assigns a new set, and
                                        // that assignment is what triggers recomposition. For
                                        // example, with {"autism"} selected, tapping the blind
                                        // card gives {"autism", "blind"}, and tapping autism again
                                        // gives {"blind"}.
                                        selectedNeeds.value = if (isChecked) {
                                            selectedNeeds.value - key
                                        } else {
                                            selectedNeeds.value + key
                                        }
                                    },
                                shape = containerShape,
                                color = if (isChecked) AinAmber.copy(alpha = 0.2f) else AinBgTertiary,
                                border = BorderStroke(1.dp, borderColor)
                            ) {
                                ChoiceLabelContent(
                                    isChecked = isChecked,
                                    label = label
                                )
                            }
                        }
                    }
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "🚨 هل المفقود يحتاج دواءً عاجلاً؟",
                    color = AinTextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // The toggle writes its new value straight into urgentMedication, which also
                // drives the visibility block below.
                Switch(
                    checked = urgentMedication.value,
                    onCheckedChange = { urgentMedication.value = it },
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = AinRed,
                        checkedTrackColor = AinRed.copy(alpha = 0.3f)
                    )
                )
            }

            // Switching off only hides the medication input, because nothing here clears
            // medicationName, so its text remains in the caller's state.
            AnimatedVisibility(visible = urgentMedication.value) {
                UrgentMedicationContent(medicationName)
            }

            // Blood type is stored as free text exactly as typed, with no format check in this
            // section.
            DarkReportTextField(
                value = bloodType.value,
                onValueChange = { bloodType.value = it },
                placeholder = "فصيلة الدم (اختياري - مثال: O+)"
            )

            DarkReportTextField(
                value = specialInstructions.value,
                onValueChange = { specialInstructions.value = it },
                placeholder = "توجيهات للمتطوعين عند الاقتراب (اختياري)"
            )
        }
    }
}
