package com.example.wherearethey.ui

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.data.remote.NetworkClient

internal suspend fun clearSessionAndNavigate(
    locationManager: AndroidLocationManager,
    userPreferences: UserPreferences,
    navController: NavHostController,
    currentUserId: () -> Int?,
    currentUserName: () -> String?,
    currentUserCity: () -> String?,
) {
    // Falls back to a default name and city when none is stored.
    locationManager.markOffline(
        currentUserId(),
        currentUserName() ?: "مستخدم",
        "",
        currentUserCity() ?: "طرابلس",
    )
    // Marking offline runs first because it still reads the current user id and name.
    userPreferences.clearUser()
    NetworkClient.setUserToken(null)
    // Popping up to the start destination removes Home and every signed-in screen, so back from
    // Login does not return to them.
    navController.navigate(Screen.Login.route) {
        popUpTo(navController.graph.findStartDestination().id)
    }
}
