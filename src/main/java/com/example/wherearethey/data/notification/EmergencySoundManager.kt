package com.example.wherearethey.data.notification

import android.content.Context

// SKELETON (issue 4)
class EmergencySoundManager(private val context: Context) {
    fun stopAlarm() {}
}
