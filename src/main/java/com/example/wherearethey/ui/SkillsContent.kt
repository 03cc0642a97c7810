/*
 * Renders a grid of toggleable skill labels and a vehicle checkbox, and writes each choice
 * straight into state that the caller owns. The caller passes a SnapshotStateList of selected
 * labels and a MutableState flag. Taps add or remove a label, or flip the flag. Because both are
 * Compose snapshot state, each change triggers recomposition, which redraws the chip colours and
 * the checkbox. Calling the instance like a function emits the UI, so it must be invoked from a
 * composable context.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinBgSecondary
import com.example.wherearethey.ui.theme.AinEmerald
import com.example.wherearethey.ui.theme.AinGlassBorder
import com.example.wherearethey.ui.theme.AinTextSecondary

/**
 * Holds no state of its own: both constructor values are read and mutated in place, so any other
 * holder of the same objects sees the selections.
 */
class SkillsContent(private val selectedSkills: SnapshotStateList<String>, private val hasVehicle: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
                Text("🛠️ المهارات والقدرات الميدانية:", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(8.dp))

                // The label strings double as identifiers, because selection is tracked by string
                // equality; editing a label here means a stored selection with the old text no
                // longer matches.
                val skillsList = listOf("🚑 إسعافات أولية وطبية", "🐕 ملاحقة واقتفاء أثر", "🛻 مركبة دفع رباعي (4x4)", "🛸 قيادة طائرات درون (Drone)", "💻 تقنية معلومات وميديا", "🧠 إرشاد نفسي ودعم اجتماعي", "🗣️ ترجمة ولغات متعددة")

                Column(
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // chunked(2) lays the seven labels out as rows of 2, 2, 2 and 1; in the last
                    // row the lone Surface is the only weighted child, so weight(1f) stretches it
                    // across the full width.
                    skillsList.chunked(2).forEach { rowSkills ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            rowSkills.forEach { skill ->
                                val isChecked = selectedSkills.contains(skill)
                                Surface(
                                    modifier = Modifier
                                        .weight(1f)
                                        .clickable {
                                            // Adds only when the label is absent, so this handler
                                            // never puts the same label in the list twice.
                                            if (isChecked) selectedSkills.remove(skill) else selectedSkills.add(skill)
                                        },
                                    shape = RoundedCornerShape(10.dp),
                                    color = if (isChecked) AinEmerald.copy(alpha = 0.2f) else AinBgSecondary,
                                    border = BorderStroke(1.dp, if (isChecked) AinEmerald else AinGlassBorder)
                                ) {
                                    // SkillChip is passed the same checked flag and the shared
                                    // list that drive this Surface's colours.
                                    SkillChip(isChecked, skill, selectedSkills)
                                }
                            }
                        }
                    }
                }
                Spacer(Modifier.height(12.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { hasVehicle.value = !hasVehicle.value },
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The checkbox stores the value it reports, while the row click above
                        // negates the current value; both write the same state.
                        Checkbox(checked = hasVehicle.value, onCheckedChange = { hasVehicle.value = it })
                        Text("🚗 أملك سيارة/وسيلة نقل", color = AinTextSecondary, fontSize = 11.sp)
                    }
                }
            }
    }
}
