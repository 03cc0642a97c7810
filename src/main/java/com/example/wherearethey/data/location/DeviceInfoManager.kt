package com.example.wherearethey.data.location

import android.content.Context

// SKELETON (issue 4)
class DeviceInfoManager(private val context: Context)
