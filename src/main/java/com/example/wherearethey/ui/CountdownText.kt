/*
 * Shows a remaining-seconds countdown as a small bold amber label; it only reads the shared state,
 * so the caller must change it.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinAmber

@Composable
fun CountdownText(countdown: MutableState<Int>) {
    Text(
        text = "⏲️ ${countdown.value}s",
        modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
        color = AinAmber,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold
    )
}
