/*
 * Applies a saved auth token, if there is one, to the network client, then starts tracking and
 * polling whether or not a token was found.
 */
package com.example.wherearethey

import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.remote.NetworkClient
import kotlinx.coroutines.flow.firstOrNull

internal suspend fun restoreSession(prefs: UserPreferences, activity: MainActivity) {
    val savedToken = prefs.authToken.firstOrNull()
    if (!savedToken.isNullOrEmpty()) {
        NetworkClient.setUserToken(savedToken)
    }
    activity.startLiveLocationTracking()
}
