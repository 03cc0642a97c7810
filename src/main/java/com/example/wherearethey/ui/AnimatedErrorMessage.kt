/*
 * Shows an error banner for registration: a tinted, bordered row with a warning icon and a line of
 * text. The composable invoke is an extension on AnimatedVisibilityScope, so it is called inside
 * an AnimatedVisibility content block. It reads uiState.value while composing, so the banner
 * recomposes whenever the held RegisterUiState changes.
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinRed

class AnimatedErrorMessage(private val uiState: State<RegisterUiState>) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {



        // Modifier order matters here. The first padding sits outside the background and border,
        // leaving 14dp of space above the box. The last padding insets the icon and text 12dp
        // inside it.
        Row(
            modifier = Modifier
                .padding(top = 14.dp)
                .fillMaxWidth()
                .background(AinRed.copy(alpha = 0.15f), RoundedCornerShape(12.dp))
                .border(1.dp, AinRed.copy(alpha = 0.4f), RoundedCornerShape(12.dp))
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Icon(Icons.Default.Warning, null, modifier = Modifier.size(20.dp), tint = AinRed)
            Spacer(Modifier.width(8.dp))
            // Only an Error state supplies a message. For any other state, or a null message, the
            // as? cast yields null and the fixed fallback text is shown.
            val errorMsg = (uiState.value as? RegisterUiState.Error)?.message ?: "حدث خطأ أثناء التسجيل"
            Text(errorMsg, color = AinRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
