package com.google.firebase.messaging

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/**
 * A plain stand-in for the push messaging client, which is not served here. The device token is
 * a random UUID made on the device the first time it is asked for and kept in the app's
 * SharedPreferences. Callers give no Context, so the application is taken from
 * ActivityThread.currentApplication() (the real client captures it in a manifest ContentProvider,
 * which Robolectric does not start).
 */
class FirebaseMessaging private constructor() {
    val token: Task<String>
        get() {
            val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context
            val prefs = app.getSharedPreferences("push_token", Context.MODE_PRIVATE)
            val token = prefs.getString("token", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("token", it).apply() }
            return Tasks.forResult(token)
        }

    companion object {
        /**
         * Returns a new instance on each call, unlike Firebase, whose getInstance() returns one
         * shared instance.
         */
        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseMessaging()
    }
}
