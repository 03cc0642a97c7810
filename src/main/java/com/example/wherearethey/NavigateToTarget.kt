/*
 * Consumes a pending route by navigating to it as a single top-level destination, then clears the
 * request so the same route is not opened again.
 */
package com.example.wherearethey

import androidx.compose.runtime.MutableState
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

internal suspend fun navigateToTarget(
    targetScreen: MutableState<String?>,
    navController: NavHostController,
    activity: MainActivity
) {
    targetScreen.value?.let { route ->
        navController.navigate(route) {
            // Pops back to the graph's start and saves the popped screens' state, so repeated
            // requests don't stack screens.
            popUpTo(navController.graph.findStartDestination().id) {
                saveState = true
            }
            launchSingleTop = true
            restoreState = true
        }
        activity.targetScreenState.value = null
    }
}
