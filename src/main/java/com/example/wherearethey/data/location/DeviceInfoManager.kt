package com.example.wherearethey.data.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.BatteryManager
import android.provider.Settings

/**
 * What the device registration reports about this device.
 */
class DeviceInfoManager(private val context: Context) {
    /**
     * Remaining charge as a percentage, 0–100, read fresh on every access.
     */
    val batteryLevel: Int
        get() = (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

    @get:SuppressLint("HardwareIds")
    val deviceId: String?
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Builds a new AndroidLocationManager on each read. Null without a location permission or a
     * cached fix.
     */
    val lastLocation: Location?
        get() = AndroidLocationManager(context).lastKnownLocation()
}
