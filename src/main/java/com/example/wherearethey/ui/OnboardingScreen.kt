/*
 * Draws a static first-run page over a vertical gradient: a round icon badge, a welcome title,
 * three lines about reporting, following notices and helping families, and one full-width start
 * button. It holds no state, and its only action is calling onContinue, so moving on to the next
 * screen is left to the caller.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinRedGlow
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary
import com.example.wherearethey.ui.theme.GradientEnd
import com.example.wherearethey.ui.theme.GradientMid
import com.example.wherearethey.ui.theme.GradientStart

/** First-run page: what the app is for, then one button on to home. */
@Composable
fun OnboardingScreen(onContinue: () -> Unit) {
    // The gradient is painted before the 32 dp padding, so it fills the whole screen edge to edge
    // while the content is centered inside the inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(GradientStart, GradientMid, GradientEnd)))
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A 96 dp circle filled with a radial gradient from red to its glow color, with the emoji
        // centered on it.
        Box(
            modifier = Modifier
                .size(96.dp)
                .background(Brush.radialGradient(listOf(AinRed, AinRedGlow)), CircleShape),
            contentAlignment = Alignment.Center
        ) {
            Text("🔍", fontSize = 44.sp)
        }
        Spacer(Modifier.height(24.dp))
        Text("مرحباً بك في أين هم؟", color = AinTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
        Spacer(Modifier.height(16.dp))
        // Each line is its own centered Text with 4 dp vertical padding, so adding a line to this
        // list adds a row without other changes.
        listOf(
            "📢 أبلغ عن شخص مفقود أو عثرت عليه",
            "🔎 تابع البلاغات في مدينتك",
            "🤝 ساعد العائلات بمعلومة أو مشاهدة"
        ).forEach {
            Text(
                it,
                modifier = Modifier.padding(vertical = 4.dp),
                color = AinTextSecondary,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
        }
        Spacer(Modifier.height(32.dp))
        // The button has no disabled state; every tap calls onContinue, so guarding against repeat
        // taps is up to the caller.
        Button(
            onClick = onContinue,
            modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AinRed)
        ) {
            Text("ابدأ الآن", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
