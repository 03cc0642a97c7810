package com.example.wherearethey.ui.theme

/**
 * Lower-case names used by some screens; each is the Ain or Gradient colour of the same name.
 */
val ainRed            = AinRed
val ainRedGlow        = AinRedGlow
val ainAmber          = AinAmber
val ainCyan           = AinCyan
val ainBlue           = AinBlue
val ainBorder         = AinBorder
val ainBgTertiary     = AinBgTertiary
val ainGlassHighlight = AinGlassHighlight
val ainTextPrimary    = AinTextPrimary
val ainTextSecondary  = AinTextSecondary
val gradientStart     = GradientStart
val gradientMid       = GradientMid
val gradientEnd       = GradientEnd

// Registration screen: pending / located status and the submit button's gradient.
val AinOrange    = AinAmber
val AinGreen     = AinEmerald
val AinGradStart = AinCyan
val AinGradEnd   = AinBlue
