/*
 * Draws the closing card of a lazy list: a rounded, gradient-filled, red-bordered box holding a
 * centred column with a scaled heart, a slogan, a short amber title, a closing line, a divider, a
 * name and role, and a signature image. The caller passes heartScale on each frame and isDark to
 * choose the signature drawable; nothing is stored or shared beyond these two parameters. Because
 * it extends LazyItemScope, it can only be called from inside a lazy list item block.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.R
import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinGlassBorder
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary

@Composable
internal fun LazyItemScope.whyAinHumFooter(
    heartScale: Float,
    isDark: Boolean
) {
    // Modifier order matters here. The first padding is an outer margin around the card. Clip
    // comes before background so the gradient stays inside the rounded corners, and the border is
    // drawn on that same shape. The final 28dp padding insets the content inside the border. Both
    // gradient colours are fixed, so the card looks the same in either theme.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 14.dp)
            .clip(RoundedCornerShape(26.dp))
            .background(
                Brush.verticalGradient(listOf(Color(0xFF7F1D1D), Color(0xFF0F172A)))
            )
            .border(2.dp, AinRed, RoundedCornerShape(26.dp))
            .padding(28.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Arrangement.Top packs the children at the top, so the gaps between them come only from
        // the explicit Spacers.
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // heartScale changes on every frame, so this item recomposes with it. scale only
            // affects drawing, so the layout and the spacing below stay fixed while the heart
            // pulses.
            Text("❤️", fontSize = 48.sp, modifier = Modifier.scale(heartScale))
            Spacer(Modifier.height(12.dp))
            Text("ولهذا كان شعارنا:", color = AinTextSecondary, fontSize = 13.sp)
            Spacer(Modifier.height(6.dp))
            Text(
                "\"لأن الساعات الأولى تصنع الفارق.\"",
                color = AinTextPrimary,
                fontSize = 22.sp,
                fontWeight = FontWeight.Black,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text("أين هم؟", color = AinAmber, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(14.dp))
            Text(
                "معًا... نحو استجابة أسرع، ووصول أقرب، وأمل لا ينقطع. ❤️",
                color = AinTextPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                lineHeight = 22.sp
            )

            Spacer(Modifier.height(20.dp))
            HorizontalDivider(thickness = 1.dp, color = AinGlassBorder)
            Spacer(Modifier.height(18.dp))

            Text("سامر الحداد", color = AinTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black)
            Spacer(Modifier.height(3.dp))
            // No spacer follows the role line, so the signature box sits directly beneath it.
            Text("رئيس المشروع", color = AinCyan, fontSize = 13.sp, fontWeight = FontWeight.Bold)

            // Signature image picked by theme, tinted white
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // isDark is used only here, to choose which drawable is loaded.
                val activeSignatureRes = if (isDark) R.drawable.signature_dark else R.drawable.signature_light

                // With a fixed 75dp height and ContentScale.Fit, the image keeps its aspect ratio,
                // its width follows from the height, and it is centred in the full-width box.
                // ColorFilter.tint blends with SrcIn by default, so every non-transparent pixel
                // turns white and only the drawable's alpha shape shows.
                Image(
                    painter = painterResource(id = activeSignatureRes),
                    contentDescription = "توقيع سامر الحداد",
                    modifier = Modifier.height(75.dp),
                    contentScale = ContentScale.Fit,
                    alignment = Alignment.Center,
                    colorFilter = ColorFilter.tint(Color.White)
                )
            }
        }
    }
}
