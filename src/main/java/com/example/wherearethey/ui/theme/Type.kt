package com.example.wherearethey.ui.theme

import androidx.compose.material3.Typography

/**
 * Material 3's default type scale; the screens set their own sizes and weights where they differ.
 */
val Typography = Typography()
