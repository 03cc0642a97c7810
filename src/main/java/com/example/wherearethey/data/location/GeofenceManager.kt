package com.example.wherearethey.data.location

import android.content.Context

/**
 * Only constructed by MainActivity; no caller asks anything of it yet.
 */
class GeofenceManager(private val context: Context)
