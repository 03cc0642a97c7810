/*
 * Renders a volunteer registration form when invoked inside a lazy list item: a heading, three
 * outlined text fields, a second heading, a wrapping row of toggleable skill chips and a submit
 * button. All input lives in MutableState holders passed in by the caller, so the form keeps no
 * state of its own and the caller must keep those holders alive across recompositions. Pressing
 * submit hands the current values to onSubmit. It then launches a coroutine on the supplied scope
 * that raises the success flag, clears every input, waits three seconds and lowers the flag again.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinTextPrimary

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/*
 * Content of the registration form item shown in the volunteer list.
 */
internal class RegisterVolunteerTabItem(
    private val onSubmit: (String, String, String, List<String>) -> Unit,
    private val scope: CoroutineScope,
    private val nameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val cityState: MutableState<String>,
    private val allSkills: List<String>,
    private val selectedSkillsState: MutableState<Set<String>>,
    private val showSuccessState: MutableState<Boolean>
) {
    /**
     * Calling the object like a function emits the whole form. Reading each state's value during
     * composition makes later writes to those states redraw the affected field or chip.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Both section headings share this 18sp bold style.
        Text(
            "\u0627\u0644\u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0627\u0644\u0634\u062e\u0635\u064a\u0629",
            color = AinTextPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(16.dp))
        // The field shows nameState and writes every keystroke back to it. Without that
        // write-back, typed text would not appear.
        OutlinedTextField(
            value = nameState.value,
            onValueChange = { nameState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("\u0627\u0644\u0627\u0633\u0645") },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AinTextPrimary,
                unfocusedTextColor = AinTextPrimary,
                focusedContainerColor = AinGlassSurface,
                unfocusedContainerColor = AinGlassSurface,
                focusedBorderColor = AinAmber,
                unfocusedBorderColor = AinBorder
            )
        )
        Spacer(Modifier.height(12.dp))
        // There is no input filtering or keyboard type here, so any text is stored in phoneState.
        OutlinedTextField(
            value = phoneState.value,
            onValueChange = { phoneState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("\u0631\u0642\u0645 \u0627\u0644\u0647\u0627\u062a\u0641") },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AinTextPrimary,
                unfocusedTextColor = AinTextPrimary,
                focusedContainerColor = AinGlassSurface,
                unfocusedContainerColor = AinGlassSurface,
                focusedBorderColor = AinAmber,
                unfocusedBorderColor = AinBorder
            )
        )
        Spacer(Modifier.height(12.dp))
        // The city is never checked at submit, so it may be empty when onSubmit runs.
        OutlinedTextField(
            value = cityState.value,
            onValueChange = { cityState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("\u0627\u0644\u0645\u062f\u064a\u0646\u0629") },
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = AinTextPrimary,
                unfocusedTextColor = AinTextPrimary,
                focusedContainerColor = AinGlassSurface,
                unfocusedContainerColor = AinGlassSurface,
                focusedBorderColor = AinAmber,
                unfocusedBorderColor = AinBorder
            )
        )
        Spacer(Modifier.height(24.dp))
        Text(
            "\u0627\u0644\u0645\u0647\u0627\u0631\u0627\u062a \u0648\u0627\u0644\u062e\u0628\u0631\u0627\u062a",
            color = AinTextPrimary,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(16.dp))
        // FlowRow moves chips to a new line when the width runs out, keeping 8dp gaps both between
        // chips and between lines.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // One toggleable chip per skill
            allSkills.forEach { skill ->
                val selected = skill in selectedSkillsState.value
                // A selected chip is filled amber; an unselected chip uses the glass surface
                // color.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(if (selected) AinAmber else AinGlassSurface)
                        .clickable {
                            // The click assigns a new set rather than changing the old one,
                            // because only an assignment to the state triggers recomposition. For
                            // example, with {A} selected, tapping B gives {A, B}, and tapping A
                            // then gives {B}.
                            selectedSkillsState.value = if (selected) {
                                selectedSkillsState.value - skill
                            } else {
                                selectedSkillsState.value + skill
                            }
                        }
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    // The chip label is the skill string itself, which is also the value stored in
                    // the selection set.
                    Text(skill, color = AinTextPrimary, fontSize = 14.sp)
                }
            }
        }
        Spacer(Modifier.height(32.dp))
        // The submit button does nothing, with no feedback, while the name or phone is blank.
        // Whitespace-only text counts as blank.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Brush.horizontalGradient(listOf(AinAmber, AinAmber)))
                .clickable {
                    // Name and phone are required before submitting
                    if (nameState.value.isNotBlank() && phoneState.value.isNotBlank()) {
                        // onSubmit runs before the coroutine clears the inputs, so it receives the
                        // entered values. The skill list is a separate copy made by toList.
                        onSubmit(
                            nameState.value,
                            phoneState.value,
                            cityState.value,
                            selectedSkillsState.value.toList()
                        )
                        // The reset runs in a coroutine because delay must suspend.
                        scope.launch {
                            showSuccessState.value = true
                            nameState.value = ""
                            phoneState.value = ""
                            cityState.value = ""
                            selectedSkillsState.value = emptySet()
                            // The flag drops 3000 ms after this submit. If a second submit comes
                            // within that time, this earlier coroutine still clears the flag, so
                            // the second banner shows for less than three seconds. If the scope is
                            // cancelled during the wait, the flag stays true.
                            delay(3000)
                            showSuccessState.value = false
                        }
                    }
                }
                .padding(vertical = 16.dp),
            contentAlignment = Alignment.Center
        ) {
            // The button label uses the same text color as the rest of the form, at 16sp bold.
            Text(
                "\u062a\u0642\u062f\u064a\u0645 \u0627\u0644\u0637\u0644\u0628",
                color = AinTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
