/*
 * Shows the WhyAinHum screen; its back action pops the navigation stack, returning to the previous
 * destination.
 */
package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

@Composable
internal fun whyAinHumContent(
    navController: NavHostController,
) {
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    WhyAinHumScreen(onBack = onBack)
}
