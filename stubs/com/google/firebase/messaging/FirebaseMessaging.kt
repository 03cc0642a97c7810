package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

// SKELETON (issue 4): stand-in for the push messaging client
class FirebaseMessaging private constructor() {
    val token: Task<String> get() = Tasks.forResult("")

    companion object {
        @JvmStatic
        fun getInstance(): FirebaseMessaging = FirebaseMessaging()
    }
}
