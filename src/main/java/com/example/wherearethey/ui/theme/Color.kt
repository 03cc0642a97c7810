/*
 * Defines the app's fixed light palette as top-level Color constants in 0xAARRGGBB form. There are
 * slate background and text shades, and accent families in red, cyan, emerald, amber, purple and
 * blue. Most families have solid base, dark and light tones plus translucent glow and surface
 * tints of the same RGB. The later groups are aliases that point at earlier constants, so changing
 * a base value also changes every alias of it.
 */
package com.example.wherearethey.ui.theme

import androidx.compose.ui.graphics.Color

val AinBgDeep      = Color(0xFFEDF2F7)
val AinBgPrimary   = Color(0xFFF8FAFC)
val AinBgSecondary = Color(0xFFFFFFFF)
val AinBgTertiary  = Color(0xFFF1F5F9)
val AinBgElevated  = Color(0xFFFFFFFF)

val AinGlassSurface   = Color(0xFFFFFFFF)
val AinGlassBorder    = Color(0xFFE2E8F0)
/**
 * Black at alpha 0x08, about 3% opacity, so it only faintly darkens what lies beneath.
 */
val AinGlassHighlight = Color(0x08000000)
/**
 * Cyan at alpha 0x0A, about 4% opacity, tints the surface underneath rather than covering it.
 */
val AinGlassOverlay   = Color(0x0A0284C7)

val AinRed        = Color(0xFFDC2626)
val AinRedDark    = Color(0xFFB91C1C)
val AinRedLight   = Color(0xFFEF4444)
/**
 * Glow tints use alpha 0x20, about 12.5%, except this one at 0x22, about 13%. Surface tints use
 * 0x12, about 7%.
 */
val AinRedGlow    = Color(0x22DC2626)
val AinRedSurface = Color(0x12DC2626)

val AinCyan        = Color(0xFF0284C7)
val AinCyanDark    = Color(0xFF0369A1)
val AinCyanLight   = Color(0xFF38BDF8)
val AinCyanGlow    = Color(0x200284C7)
val AinCyanSurface = Color(0x120284C7)

val AinEmerald        = Color(0xFF16A34A)
val AinEmeraldDark    = Color(0xFF15803D)
val AinEmeraldLight   = Color(0xFF22C55E)
val AinEmeraldGlow    = Color(0x2016A34A)
val AinEmeraldSurface = Color(0x1216A34A)

val AinAmber        = Color(0xFFD97706)
val AinAmberDark    = Color(0xFFB45309)
val AinAmberLight   = Color(0xFFF59E0B)
val AinAmberGlow    = Color(0x20D97706)
val AinAmberSurface = Color(0x12D97706)

val AinPurple        = Color(0xFF7C3AED)
val AinPurpleDark    = Color(0xFF6D28D9)
val AinPurpleGlow    = Color(0x207C3AED)

val AinBlue        = Color(0xFF2563EB)
val AinBlueDark    = Color(0xFF1D4ED8)
val AinBlueGlow    = Color(0x202563EB)

/**
 * These reuse the red and blue RGB values as literals, not as references, so editing AinRed or
 * AinBlue leaves them unchanged.
 */
val SirenRed       = Color(0xFFDC2626)
val SirenBlue      = Color(0xFF2563EB)
val SirenRedGlow   = Color(0x33DC2626)
val SirenBlueGlow  = Color(0x332563EB)
/**
 * White at alpha 0xCC, 204 of 255, is about 80% opaque.
 */
val SirenWhiteFlash = Color(0xCCFFFFFF)

val AinTextPrimary   = Color(0xFF0F172A)
val AinTextSecondary = Color(0xFF475569)
val AinTextMuted     = Color(0xFF64748B)
val AinTextDisabled  = Color(0xFF94A3B8)
val AinDivider       = Color(0xFFE2E8F0)
val AinBorder        = Color(0xFFCBD5E1)

val GradientStart = Color(0xFFF8FAFC)
val GradientMid   = Color(0xFFF1F5F9)
val GradientEnd   = Color(0xFFE2E8F0)

/**
 * Each alias takes the value of an earlier constant. Because of that, the targets must stay
 * declared above their aliases.
 */
val AinHumRed     = AinRed
val AinHumRedDark = AinRedDark
val AinHumRedLight = AinRedLight
val AinHumNavy    = AinBgSecondary
val AinHumDark    = AinBgTertiary
val AinHumMedium  = AinBgElevated
val AinHumAmber      = AinAmber
val AinHumAmberDark  = AinAmberDark
val AinHumGreen      = AinEmerald
val AinHumGreenDark  = AinEmeraldDark
val AinHumGray       = AinTextMuted
val AinHumLightGray  = AinTextPrimary
val AinHumWhite      = Color(0xFFFDFEFE)
val AinHumSurface       = AinBgSecondary
val AinHumDivider       = AinDivider

val HumWhite         = AinTextPrimary
val HumBackground    = AinBgPrimary
val HumSurface       = AinGlassSurface

val HumBlue          = AinCyan
val HumBlueDark      = AinCyanDark
val HumRed           = AinRed
val HumGreen         = AinEmerald
val HumAmber         = AinAmber

val HumTextPrimary   = AinTextPrimary
val HumTextSecondary = AinTextSecondary
val HumDivider       = AinDivider

// The registration screen's submit button gradient.
val AinGradStart = AinCyan
/**
 * The gradient runs from cyan to the separate blue family, not to AinCyanDark.
 */
val AinGradEnd   = AinBlue
