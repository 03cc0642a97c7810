/*
 * Session background jobs, each a suspend function that its caller launches and cancels:
 * registering the push token with device facts, keeping live location running, and polling
 * notifications into system notifications. Network failures are printed and not rethrown, so a
 * failed round does not end a loop or the caller. Posted notifications lead back into MainActivity
 * through intent extras, and amber alerts also start the siren through the shared player.
 */
package com.example.wherearethey

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.data.location.DeviceInfoManager
import com.example.wherearethey.data.model.DeviceRegistrationRequest
import com.example.wherearethey.data.model.NotificationItem
import com.example.wherearethey.data.notification.EmergencySoundManager
import com.example.wherearethey.data.remote.NetworkClient
import com.example.wherearethey.data.repository.NoticeRepository
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first

/**
 * Wait between poll rounds in milliseconds, counted after a round finishes, so a slow request
 * lengthens the gap.
 */
private const val NOTIFICATION_POLL_MS = 30_000L
private const val ALERTS_CHANNEL_ID = "ainhum_alerts"

/** Registers this device's push token with the user's city and id, position and device facts. */
internal suspend fun sendFcmToken(
    userPreferences: UserPreferences,
    repository: NoticeRepository,
    token: String,
    deviceInfoManager: DeviceInfoManager
) {
    // Read once, before the request. Null when no fix is known, in which case 0.0 and 0.0 are
    // sent.
    val location = deviceInfoManager.lastLocation
    try {
        // City falls back to a fixed default when none is saved, and userId goes out as null when
        // none is stored.
        repository.registerDevice(
            DeviceRegistrationRequest(
                fcmToken = token,
                city = userPreferences.getUserCity().first() ?: "طرابلس",
                lat = location?.latitude ?: 0.0,
                lng = location?.longitude ?: 0.0,
                userId = userPreferences.getUserId().first(),
                batteryLevel = deviceInfoManager.batteryLevel,
                deviceId = deviceInfoManager.deviceId
            )
        )
    } catch (e: Exception) {
        // A failed registration is only printed and is not retried here.
        e.printStackTrace()
    }
}

/**
 * Live tracking for a logged-in user: each location fix is sent as a ping under their name, until
 * the calling coroutine is cancelled.
 */
internal suspend fun startLocationUpdates(userPreferences: UserPreferences, activity: MainActivity, repository: NoticeRepository) {
    // Checked once at start. Logging out later does not stop tracking; only cancelling the
    // coroutine does.
    if (!userPreferences.isLoggedIn().first()) return
    // A fresh tracker for each call, owned by this coroutine and stopped in the finally below.
    val tracker = AndroidLocationManager(activity)
    // The third argument is passed empty, and name and city fall back to fixed defaults when
    // unsaved.
    tracker.startHighAccuracyLocationUpdates(
        userPreferences.getUserId().first(),
        userPreferences.getUserName().first() ?: "مستخدم",
        "",
        userPreferences.getUserCity().first() ?: "طرابلس"
    )
    // Suspends until cancelled. Cancellation throws here, and the finally stops updates, so
    // tracking lasts exactly as long as the coroutine.
    try { awaitCancellation() } finally { tracker.stopLocationUpdates() }
}

/**
 * While the user stays logged in, asks for their notifications every NOTIFICATION_POLL_MS and posts
 * a system notification for each one newer than the last seen. The Context is the receiver, which
 * MainActivity supplies implicitly when it calls this from its own member.
 */
internal suspend fun Context.pollNotifications(userPreferences: UserPreferences, lastNotifId: Int) {
    // Local cursor that starts at the caller's id and only rises, so one call posts each id at
    // most once. It is not stored anywhere, so a later call given the old id can post the same
    // items again.
    var lastSeen = lastNotifId
    // The login flag is re-read before each round, so after a logout the loop ends at the next
    // check, which follows the current delay.
    while (userPreferences.isLoggedIn().first()) {
        try {
            // A null data field counts as no notifications.
            val items = NetworkClient.apiService.getNotifications(userPreferences.getUserId().first()).data.orEmpty()
            // With lastSeen 10 and ids 12, 9, 11 in that order, 12 and 11 are posted and lastSeen
            // ends at 12. maxOf keeps the cursor from dropping when the list is not sorted.
            for (item in items.filter { it.id > lastSeen }) {
                postNotification(item)
                lastSeen = maxOf(lastSeen, item.id)
            }
        } catch (e: Exception) {
            // The cursor keeps its value, so the next round asks again and can post the same
            // items.
            e.printStackTrace()
        }
        delay(NOTIFICATION_POLL_MS)
    }
}

/** Tapping the notification brings MainActivity up with the extras checkAmberAlertIntent reads. */
@SuppressLint("MissingPermission")
private fun Context.postNotification(item: NotificationItem) {
    val isAmberAlert = item.type == "amber_alert"
    // SINGLE_TOP lets an already-top MainActivity receive the intent instead of a second copy
    // being stacked.
    val intent = Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
    // Amber alerts carry every field the alert dialog needs. notice_id is put as a String, and it
    // is null when the item has none.
    if (isAmberAlert) {
        intent.putExtra("is_amber_alert", true)
            .putExtra("notice_id", item.noticeId?.toString())
            .putExtra("alert_title", item.title)
            .putExtra("alert_body", item.body)
            .putExtra("alert_photo_url", item.photoUrl)
    } else if (item.type == "ops_chat") {
        // An ops_chat item only names a screen to open. Any other type opens MainActivity with no
        // extras.
        intent.putExtra("open_screen", "ops_chat")
    }
    // item.id is the request code, so each notification has its own PendingIntent. Two items with
    // the same id would share one, with FLAG_UPDATE_CURRENT replacing its extras.
    val pendingIntent = PendingIntent.getActivity(
        this, item.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )
    val notifications = NotificationManagerCompat.from(this)
    // Creating a channel that already exists is allowed, and Android keeps the importance set when
    // it was first created.
    notifications.createNotificationChannel(
        NotificationChannelCompat.Builder(ALERTS_CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_HIGH)
            .setName("تنبيهات عين هم")
            .build()
    )
    // The notification id is item.id, so an item with an id already shown replaces that
    // notification instead of adding another.
    notifications.notify(
        item.id,
        NotificationCompat.Builder(this, ALERTS_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(item.title)
            .setContentText(item.body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
    )
    // Started after posting. The siren keeps looping in the shared player until some
    // EmergencySoundManager calls stopAlarm.
    if (isAmberAlert) EmergencySoundManager(this).playAlarm()
}
