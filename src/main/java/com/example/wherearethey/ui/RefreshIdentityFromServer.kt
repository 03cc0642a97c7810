/*
 * Signs the user out by handing every argument unchanged to clearSessionAndNavigate, which marks
 * the user offline with default name and city fallbacks, clears stored user data and the network
 * token, then navigates to Login with the signed-in screens popped.
 */
package com.example.wherearethey.ui

import androidx.navigation.NavHostController
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.location.AndroidLocationManager

internal suspend fun refreshIdentityFromServer(
    locationManager: AndroidLocationManager,
    userPreferences: UserPreferences,
    navController: NavHostController,
    currentUserId: () -> Int?,
    currentUserName: () -> String?,
    currentUserCity: () -> String?,
) {
    clearSessionAndNavigate(
        locationManager = locationManager,
        userPreferences = userPreferences,
        navController = navController,
        currentUserId = currentUserId,
        currentUserName = currentUserName,
        currentUserCity = currentUserCity,
    )
}
