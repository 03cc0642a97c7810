/*
 * Draws one partner row: a 32dp rounded logo loaded asynchronously from the partner's logo URL,
 * then the name in bold white and, when present, the category beneath it in a dimmer color. The
 * class is itself a composable function type, so an instance built for one partner can be passed
 * wherever a @Composable () -> Unit slot is expected.
 */
package com.example.wherearethey.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wherearethey.data.model.PartnerEntity
import com.example.wherearethey.ui.theme.AinTextDisabled

internal class PartnerItemContent(
    private val partner: PartnerEntity
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        ) {
            // Modifier order matters: clip comes before background so the faint white tint takes
            // the rounded shape, and padding after background insets the logo 2dp inside the
            // tinted square.
            AsyncImage(
                model = partner.logoUrl,
                contentDescription = partner.name,
                modifier = Modifier
                    .size(32.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(Color.White.copy(alpha = 0.05f))
                    .padding(2.dp)
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = partner.name,
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // A null or empty category adds no second Text, leaving only the name.
                partner.category?.takeIf { it.isNotEmpty() }?.let { category ->
                    Text(
                        text = category,
                        color = AinTextDisabled,
                        fontSize = 9.sp
                    )
                }
            }
        }
    }
}
