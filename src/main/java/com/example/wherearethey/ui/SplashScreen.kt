/*
 * Shows an animated splash screen and calls onSplashFinished once its timed sequence ends. One
 * coroutine, started on first composition, sets three phase flags and a character counter in
 * order, with delays between the steps. Every visual piece reads those values. The logo's scale
 * and alpha animate toward targets chosen from the phases, a ring of dots spins without end around
 * the logo, the title appears one character at a time, and a subtitle slides in. The exit phase
 * zooms and fades the logo, and the callback runs only after the 400 ms exit delay.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinGlassHighlight
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinRedGlow
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.GradientEnd
import com.example.wherearethey.ui.theme.GradientMid
import com.example.wherearethey.ui.theme.GradientStart
import kotlinx.coroutines.delay

@Composable
fun SplashScreen(onSplashFinished: () -> Unit) {
    // 🎬 حالة التحكم في التوقيت الزمني لإحداث المفاجأة
    var phase1Visible by remember { mutableStateOf(false) } // نبضة الليزر والشعار
    // The phase flags are only ever set from false to true, and each later phase is set after the
    // earlier one.
    var phase2Visible by remember { mutableStateOf(false) } // كتابة الحروف
    var phase3Exit by remember { mutableStateOf(false) }    // انفجار الليزر وإغلاق السبلاتش

    // للكتابة حرفاً حرفاً "أين هم؟"
    val fullText = "أين هم؟"
    // The number of leading characters of fullText that are shown; it stays 0 until the typing
    // loop starts.
    var textCharCount by remember { mutableStateOf(0) }

    // ⏱️ تتابع الأحداث (المؤقت)
    LaunchedEffect(Unit) {
        phase1Visible = true
        delay(1200) // ننتظر لنبضة الشعار والليزر
        phase2Visible = true

        // كتابة الحروف حرف تلو الآخر
        for (i in 1..fullText.length) {
            // This count drives fullText.take below, so i = 1 shows the first character and the
            // last pass shows all seven.
            textCharCount = i
            delay(100) // تسريع كتابة الحروف لـ 100 ملي ثانية للحرف
        }

        // This pads the typing time up to one second: seven characters take 700 ms, which leaves a
        // 300 ms pause. kotlinx delay returns at once for a zero or negative value, so a text
        // longer than ten characters gets no pause.
        delay(1000L - fullText.length * 100) // وقفة بسيطة بعد اكتمال النص
        phase3Exit = true // شغل الأنمشن العكسي (التكبير والاختفاء)
        // This matches the 400 ms exit tweens of the logo's scale and alpha, so the callback runs
        // after the zoom and fade have finished.
        delay(400)        // مدة أنمشن الإغلاق

        onSplashFinished() // تمرير التحكم للواجهة الرئيسية
    }

    // 🟢 أنمشن تكبير الشعار والادخال الأولي
    val logoScale by animateFloatAsState(
        targetValue = if (phase3Exit) 3.0f else if (phase1Visible) 1.0f else 0.5f,
        animationSpec = if (phase3Exit) tween(400, easing = FastOutLinearInEasing) else spring(dampingRatio = Spring.DampingRatioMediumBouncy, stiffness = Spring.StiffnessLow),
        label = "logoScale"
    )

    // logoScale above starts at 0.5 and springs with a bounce to 1.0 when phase one begins. On
    // exit it switches to a 400 ms tween up to 3.0. The alpha stays at 0 before phase one, fades
    // in over 800 ms, and fades out over 400 ms on exit.
    val logoAlpha by animateFloatAsState(
        targetValue = if (phase3Exit || !phase1Visible) 0f else 1f,
        animationSpec = tween(if (phase3Exit) 400 else 800),
        label = "logoAlpha"
    )

    // 🔴 دوران الليزر الخارجي
    val infiniteTransition = rememberInfiniteTransition(label = "orbit")
    // The ring turns 360 degrees linearly every 2000 ms and then restarts from 0. It runs from
    // first composition and does not depend on the phase flags.
    val orbitRotation by infiniteTransition.animateFloat(
        initialValue = 0f, targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(2000, easing = LinearEasing)),
        label = "orbitRotation"
    )

    // The gradient fills the whole screen, and the column of content is centred inside it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(colors = listOf(GradientStart, GradientMid, GradientEnd))),
        contentAlignment = Alignment.Center
    ) {

        // 🌌 تنسيق مركزي للسبلاتش سكرين
        Column(
            modifier = Modifier.padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 🎯 حاوية الشعار (مع ليزر الرادار الدوار)
            Box(
                modifier = Modifier
                    .size(160.dp)
                    .alpha(logoAlpha)
                    .scale(logoScale),
                contentAlignment = Alignment.Center
            ) {
                // الرسم بالكانفاس لأشعة الليزر الدوارة
                Canvas(modifier = Modifier.fillMaxSize()) {
                    rotate(orbitRotation) {
                        // In the 160 dp box this gives a ring radius of 80 − 10 = 70 dp, so the 4
                        // dp dots sit just inside the edge. The box's alpha and scale apply to the
                        // ring as well.
                        val radius = size.width / 2 - 10.dp.toPx()
                        for (i in 0 until 8) {
                            // The eight dots are spaced 45 degrees apart, and each angle is
                            // converted to radians for cos and sin. The whole set turns around the
                            // canvas centre through the rotate block.
                            val angle = (i * 45f) * (Math.PI / 180f)
                            val cx = center.x + radius * Math.cos(angle).toFloat()
                            val cy = center.y + radius * Math.sin(angle).toFloat()
                            drawCircle(
                                color = AinCyan,
                                radius = 4.dp.toPx(),
                                center = Offset(cx, cy)
                            )
                        }
                    }
                }

                // دائرة الشعار الأساسية
                Box(
                    modifier = Modifier
                        .size(100.dp)
                        .background(
                            brush = Brush.radialGradient(colors = listOf(AinRed, AinRedGlow)),
                            shape = CircleShape
                        )
                        .border(2.dp, AinGlassHighlight, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = "🔍", fontSize = 48.sp)
                }
            }

            Spacer(modifier = Modifier.height(28.dp))

            // ✍️ تأثير الكتابة المطسماوية لـ "أين هم؟"
            Box(
                modifier = Modifier.height(50.dp),
                contentAlignment = Alignment.Center
            ) {
                // Before phase two this 50 dp box is empty but keeps its height, so the layout
                // does not shift when the title appears.
                if (phase2Visible) {
                    // On exit the title's alpha jumps straight to 0 instead of animating, while
                    // the logo fades out over 400 ms.
                    Text(
                        text = fullText.take(textCharCount),
                        color = AinTextPrimary,
                        fontSize = 32.sp,
                        fontWeight = FontWeight.Black,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.alpha(if (phase3Exit) 0f else 1f)
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // النص السفلي (يظهر بهدوء بعد شعار "أين هم؟")
            AnimatedVisibility(
                visible = phase2Visible && !phase3Exit,
                enter = slideInVertically(initialOffsetY = { 50 }) + fadeIn()
            ) {
                // The subtitle is visible only from phase two until exit. It enters by sliding up
                // from 50 pixels below while fading in, and AnimatedVisibility plays its default
                // exit once phase3Exit becomes true.
                Text(
                    text = "ابحث عن المفقودين",
                    color = AinTextPrimary,
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
