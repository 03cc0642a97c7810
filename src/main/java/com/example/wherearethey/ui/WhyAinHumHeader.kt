/*
 * Builds the header row as an item of a lazy list; the LazyItemScope receiver means it can only be
 * called from inside item content. The title's weight(1f) takes the free width and pushes the
 * heart to the trailing edge. Changing heartScale only redraws the heart, because scale does not
 * change the heart's measured size.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinTextPrimary

/** Top of the Why AIN HUM list: back button, title and the heart pulsing with the footer's. */
@Composable
internal fun LazyItemScope.whyAinHumHeader(onBack: () -> Unit, heartScale: Float) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = AinTextPrimary)
        }
        Text(
            "لماذا أين هم؟",
            modifier = Modifier.weight(1f),
            color = AinTextPrimary,
            fontSize = 22.sp,
            fontWeight = FontWeight.Black
        )
        // Scale comes after padding, so the heart grows about its own centre; the row's height and
        // the title's width stay the same while heartScale changes.
        Text("❤️", fontSize = 28.sp, modifier = Modifier.padding(horizontal = 12.dp).scale(heartScale))
    }
}
