package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/** Splash, then onboarding; Splash stays at the bottom of the stack as the graph's start. */
@Composable
internal fun splashContent(navController: NavHostController) {
    // Keyed on navController, so SplashScreen gets the same callback across recompositions unless
    // the controller changes.
    val onSplashFinished = remember(navController) {
        { navController.navigate(Screen.Onboarding.route); Unit }
    }
    SplashScreen(onSplashFinished = onSplashFinished)
}
