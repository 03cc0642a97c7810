package com.example.wherearethey.data.notification

import android.content.Context
import android.media.MediaPlayer
import com.example.wherearethey.R

/**
 * Plays the amber-alert siren in a loop. The player is shared by every instance, so the alarm a
 * background poller starts is stopped by the activity's own manager.
 */
class EmergencySoundManager(private val context: Context) {
    /**
     * Stopping first ensures a second alarm never leaves an earlier player looping and unreleased.
     */
    fun playAlarm() = synchronized(Companion) {
        stopAlarm()
        // create returns null when it fails, leaving player null and nothing playing. The
        // application context keeps the player from holding an activity.
        player = MediaPlayer.create(context.applicationContext, R.raw.amber_alert_siren)?.apply {
            isLooping = true
            start()
        }
    }

    /**
     * Safe to call when nothing is playing. player is then already null.
     */
    fun stopAlarm() = synchronized(Companion) {
        player?.run { stop(); release() }
        player = null
    }

    private companion object {
        var player: MediaPlayer? = null
    }
}
