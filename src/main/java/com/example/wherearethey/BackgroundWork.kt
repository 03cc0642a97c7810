package com.example.wherearethey

import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.location.DeviceInfoManager
import com.example.wherearethey.data.repository.NoticeRepository

// SKELETON (issue 4)
internal suspend fun sendFcmToken(
    userPreferences: UserPreferences,
    repository: NoticeRepository,
    token: String,
    deviceInfoManager: DeviceInfoManager
) {}

internal suspend fun startLocationUpdates(userPreferences: UserPreferences, activity: MainActivity, repository: NoticeRepository) {}

internal suspend fun pollNotifications(userPreferences: UserPreferences, lastNotifId: Int) {}
