package com.example.wherearethey.data.location

import android.content.Context

// SKELETON (issue 4)
class GeofenceManager(private val context: Context)
