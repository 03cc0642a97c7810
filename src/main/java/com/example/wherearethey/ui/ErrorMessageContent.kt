/*
 * Shows a login error banner: it reads the current login state, takes the error's message when
 * there is one, and lays it out in a red-tinted rounded row beside a warning icon.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import com.example.wherearethey.ui.theme.AinRed

/**
 * As an AnimatedVisibilityScope extension, this can only be called from inside an
 * AnimatedVisibility content block.
 */
@Composable
fun AnimatedVisibilityScope.ErrorMessageContent(uiState: State<LoginUiState>) {
    // The safe cast yields null for any state other than Error, so the fixed fallback text is
    // shown rather than an empty banner.
    val errorMsg = (uiState.value as? LoginUiState.Error)?.message ?: "خطأ في تسجيل الدخول"
    // Modifier order matters: the first padding acts as an outer top margin, background and border
    // share one 12dp shape so fill and outline line up, and the last padding insets the content.
    Row(
        modifier = Modifier
            .padding(top = 14.dp)
            .fillMaxWidth()
            .background(AinRed.copy(alpha = 0.15f), RoundedCornerShape(12.dp))
            .border(1.dp, AinRed.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
            .padding(12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The null content description leaves the icon out of accessibility; the text beside it
        // carries the message.
        Icon(Icons.Default.Warning, null, modifier = Modifier.size(20.dp), tint = AinRed)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = errorMsg, color = AinRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
