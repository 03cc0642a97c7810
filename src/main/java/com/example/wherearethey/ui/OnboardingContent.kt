/*
 * Connects the onboarding screen's continue action to a one-way move to home.
 */
package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/** First-run onboarding; continuing replaces it with the home screen. */
@Composable
internal fun onboardingContent(
    navController: NavHostController,
) {
    val onContinue = remember(navController) {
        {
            navController.navigate(Screen.Home.route) {
                // inclusive also removes Onboarding itself, so back from Home does not return to
                // onboarding.
                popUpTo(Screen.Onboarding.route) { inclusive = true }
            }
            Unit
        }
    }
    OnboardingScreen(onContinue = onContinue)
}
