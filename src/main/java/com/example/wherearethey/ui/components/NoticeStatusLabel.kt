/*
 * Draws a notice's status string as semi-bold text at the theme's small label size, in a colour
 * the caller passes in; it holds no state and draws no background of its own.
 */
package com.example.wherearethey.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Status text shown inside a [NoticeCard], tinted with the notice type's colour. */
@Composable
internal fun NoticeStatusLabel(
    statusText: String,
    typeColor: Color,
) {
    // The padding sits in the Text's own modifier, so the label measures 20dp wider and 8dp taller
    // than its text: 10dp on each side and 4dp above and below.
    Text(
        text = statusText,
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
        color = typeColor,
        fontWeight = FontWeight.SemiBold,
        style = MaterialTheme.typography.labelSmall,
    )
}
