/*
 * Renders a two-segment toggle that switches a caller-owned string state between the literals
 * "map" and "list". Each segment reads the same state for its fill and text color, and a tap
 * writes that segment's own literal. Only one segment is highlighted while the value is one of the
 * two, and neither is for any other value.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinTextSecondary

@Composable
internal fun IntelMapViewModeToggle(viewMode: MutableState<String>) {
    Row(
        modifier = Modifier.padding(2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Clipping comes before background and clickable, so the cyan fill and the touch ripple
        // follow the 16dp rounded corners. Clickable comes before padding, so the padded area also
        // takes taps.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(if (viewMode.value == "map") AinCyan else Color.Transparent)
                .clickable { viewMode.value = "map" }
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Selected text is white on cyan; otherwise it uses the secondary color on a
            // transparent background.
            Text(
                text = "🗺️ خريطة",
                color = if (viewMode.value == "map") Color.White else AinTextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
        // Mirrors the map segment, but it tests and writes "list".
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(16.dp))
                .background(if (viewMode.value == "list") AinCyan else Color.Transparent)
                .clickable { viewMode.value = "list" }
                .padding(horizontal = 12.dp, vertical = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = "📋 قائمة",
                color = if (viewMode.value == "list") Color.White else AinTextSecondary,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
