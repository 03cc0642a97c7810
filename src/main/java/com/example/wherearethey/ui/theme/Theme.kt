/*
 * Wraps content in MaterialTheme with one fixed light colour scheme and the Typography value.
 * Outside the layout preview it also styles the hosting window's system bars to match the light
 * backgrounds.
 */
package com.example.wherearethey.ui.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Colour slots left out here keep the defaults from lightColorScheme.
 */
private val AinHumLightScheme = lightColorScheme(
    primary              = AinCyan,
    onPrimary            = Color.White,
    primaryContainer     = Color(0xFFE0F2FE),
    onPrimaryContainer   = AinCyanDark,
    inversePrimary       = AinCyanLight,
    secondary            = AinEmerald,
    onSecondary          = Color.White,
    secondaryContainer   = Color(0xFFDCFCE7),
    onSecondaryContainer = AinEmeraldDark,
    tertiary             = AinAmber,
    onTertiary           = Color.White,
    tertiaryContainer    = Color(0xFFFEF3C7),
    onTertiaryContainer  = AinAmberDark,
    background           = AinBgPrimary,
    onBackground         = AinTextPrimary,
    surface              = AinBgSecondary,
    onSurface            = AinTextPrimary,
    surfaceVariant       = AinBgTertiary,
    onSurfaceVariant     = AinTextSecondary,
    inverseSurface       = AinTextPrimary,
    inverseOnSurface     = AinBgPrimary,

    error               = AinRed,
    onError             = Color.White,
    errorContainer      = Color(0xFFFEE2E2),
    onErrorContainer    = AinRedDark,
    outline             = AinBorder,
    outlineVariant      = AinDivider,
)

@Composable
fun WhereAreTheyTheme(
    darkTheme: Boolean = false,
    content: @Composable () -> Unit
) {
    val view = LocalView.current
    // The layout preview has no Activity window to style, so the bar setup is skipped there.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the bar settings are reapplied
        // each time this theme recomposes.
        SideEffect {
            // This requires the view's context to be the Activity itself, because a wrapped
            // context makes the cast throw.
            val window = (view.context as Activity).window
            window.statusBarColor               = AinBgPrimary.toArgb()
            window.navigationBarColor           = AinBgSecondary.toArgb()
            val insetsCtrl = WindowCompat.getInsetsController(window, view)
            // Setting true asks for dark bar icons, which stay readable over the near-white bar
            // colours set above.
            insetsCtrl.isAppearanceLightStatusBars     = true
            insetsCtrl.isAppearanceLightNavigationBars = true
        }
    }

    MaterialTheme(
        colorScheme = AinHumLightScheme,
        typography  = Typography,
        content     = content
    )
}
