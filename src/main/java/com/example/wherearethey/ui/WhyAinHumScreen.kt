/*
 * Builds a scrollable right-to-left screen that tells a short story and lists the app's principles
 * as tiles. WhyAinHumScreen owns one infinite pulse animation and passes its current scale to both
 * the header and the footer. It lays every block out as a separate item of a single LazyColumn.
 * WhyStoryCard and PillarItem are the reusable glass cards for the story blocks and the principle
 * grid, both styled with the shared theme surface and border colors. onBack is only handed on to
 * the header.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinGlassBorder
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary

/**
 * Why AIN HUM screen — runs inside `CompositionLocalProvider(LocalLayoutDirection provides
 * Rtl)` so every layout primitive below automatically resolves start/end to right/left.
 */
@Composable
fun WhyAinHumScreen(onBack: () -> Unit) {
    // Read once per composition and used only by the footer; the rest of the screen draws on the
    // fixed AinBgPrimary background and hardcoded colors whatever the system theme.
    val isDark = isSystemInDarkTheme()

    val infiniteTransition = rememberInfiniteTransition(label = "heartPulse")
    // The scale eases from 1 to 1.25 over 800 ms, then reverses back over another 800 ms, so one
    // full beat lasts 1.6 s; header and footer read this same value, so they pulse in step.
    val heartScale by infiniteTransition.animateFloat(
        initialValue = 1f, targetValue = 1.25f,
        animationSpec = infiniteRepeatable(
            animation = tween(800, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "scale"
    )

    // Under this provider the first child of every Row is placed at the right edge, and start
    // paddings and insets fall on the right side.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AinBgPrimary)
        ) {
            // Each block is its own item so only visible ones are composed; the 40 dp bottom
            // padding lets the footer scroll up clear of the lower screen edge.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(bottom = 40.dp)
            ) {
                // Header
                item {
                    whyAinHumHeader(onBack = onBack, heartScale = heartScale)
                }

                // Story blocks
                item {
                    WhyStoryCard(
                        borderColor = Color(0xFFE8A020),
                        text = "العالم اليوم يعاني من الكثير من الأمراض الفتاكة، من ضمنها الأمراض الوراثية الصعبة والدم المسرطن."
                    )
                }
                item {
                    WhyStoryCard(
                        borderColor = Color(0xFF5BB8E8),
                        text = "مداولة تحليل الجينات الجينية مكلفة وصعبة ولا يستطيع كثير من الناس تحملها."
                    )
                }
                item {
                    WhyStoryCard(
                        borderColor = Color(0xFF4CAF50),
                        text = "هذه الفجوة الكبيرة من الداخل دفعتني لإنهاء هذا الحل التكنولوجي."
                    )
                }

                item {
                    Spacer(Modifier.height(8.dp))
                }

                // Pillars grid header
                item {
                    // Padding order is start, top, end, bottom, so under RTL the 20 dp start inset
                    // lands on the right.
                    Text(
                        text = "مذهبنا الأساسي",
                        modifier = Modifier.padding(20.dp, 15.dp, 20.dp, 5.dp),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp
                    )
                }

                // Pillars grid
                item {
                    // Tile widths come from weight: on a 360 dp wide screen, 40 dp of side padding
                    // leaves 320 dp, minus the 12 dp gap leaves 308 dp, so each of the two tiles
                    // in a row gets 154 dp.
                    Column(
                        modifier = Modifier.padding(20.dp, 10.dp, 20.dp, 0.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Row 1
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            PillarItem("💻", "لا سيرفر", "بياناتك لا تغادر هاتفك أبداً", Modifier.weight(1f))
                            PillarItem("📡", "لاسلكي", "يعمل بدون إنترنت", Modifier.weight(1f))
                        }

                        // Row 2
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            PillarItem("🔒", "خصوصية 100٪", "لا إعلانات ولا تتبع", Modifier.weight(1f))
                            PillarItem("🌍", "شامل", "هدف نبيلة", Modifier.weight(1f))
                        }

                        // Row 3 (wide)
                        Row(
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            // A single weighted child takes the whole row width, which makes this
                            // the wide tile.
                            PillarItem("⚡", "سريع وموثوق", "ذكاء اصطناعي محلي", Modifier.weight(1f))
                        }
                    }
                }

                // The object is used as the receiver, so its Content member is composed inside
                // this item's scope.
                item { with(WhyAinHumCommunityPillarsItem) { Content() } }
                item { with(WhyAinHumPlatformStoryItem) { Content() } }
                // The lambda itself is passed as the item content, so its type must match the
                // LazyItemScope receiver lambda that item expects.
                item(content = whyAinHumEmeraldStoryItem)

                // Footer
                item {
                    whyAinHumFooter(heartScale = heartScale, isDark = isDark)
                }
            }
        }
    }
}

@Composable
internal fun WhyStoryCard(
    borderColor: Color,
    text: String
) {
    // Modifier order sets the layers: the first padding is outer spacing left unpainted, clip and
    // background fill only inside it, and the final 20 dp padding insets the content; swapping the
    // two paddings would paint the card into its own margin.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp, 6.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(AinGlassSurface)
            .border(1.dp, AinGlassBorder, RoundedCornerShape(18.dp))
            .padding(20.dp)
    ) {
        // The accent stripe is the first child, so on this RTL screen it sits on the right and the
        // weighted text fills the remaining width beside it.
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // Colored accent stripe at the start edge
            Box(
                modifier = Modifier
                    .width(4.dp)
                    .fillMaxHeight()
                    .height(60.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(borderColor)
            )

            // Text content
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                color = AinTextPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 24.sp
            )
        }
    }
}

@Composable
internal fun PillarItem(icon: String, title: String, subtitle: String, modifier: Modifier) {
    // The caller's modifier is applied first, so a weight from the parent Row sizes the tile
    // before the clip, background and border are drawn within that size.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(AinGlassSurface)
            .border(1.dp, AinGlassBorder, RoundedCornerShape(16.dp))
            .padding(14.dp)
    ) {
        // fillMaxWidth lets the centred alignment use the full tile width rather than the width of
        // the widest text.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(icon, fontSize = 28.sp)
            Spacer(Modifier.height(6.dp))
            Text(
                title,
                color = AinTextPrimary,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // Centred alignment matters here because the small subtitle may wrap onto several
            // lines inside a narrow tile.
            Text(
                subtitle,
                color = AinTextSecondary,
                fontSize = 10.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}
