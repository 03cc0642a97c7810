/*
 * Runs the app's one activity: it shows a splash, draws edge to edge, asks for permissions, checks
 * for an app update and builds the Compose tree through AppContent. Three public mutable states
 * (alert, update and target route) are filled from intents and network replies, and composed code
 * can reach them because the activity passes itself in. The permission callback drives what
 * follows. Either location grant starts tracking and notification polling and then asks for
 * background location, and FCM registration runs whatever the user chose. Each incoming intent, at
 * launch or later through onNewIntent, silences any playing alarm. It is then turned into either a
 * chat route or an alert payload.
 */
package com.example.wherearethey

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.data.location.DeviceInfoManager
import com.example.wherearethey.data.location.GeofenceManager
import com.example.wherearethey.data.model.AppUpdateInfo
import com.example.wherearethey.data.notification.EmergencySoundManager
import com.example.wherearethey.ui.AmberAlertData
import com.example.wherearethey.ui.Screen
import com.example.wherearethey.data.remote.NetworkClient
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    private lateinit var locationManager: AndroidLocationManager
    private lateinit var geofenceManager: GeofenceManager
    private lateinit var emergencySoundManager: EmergencySoundManager
    /**
     * Stays null until an intent passes the alert checks in checkAmberAlertIntent.
     */
    val amberAlertState = mutableStateOf<AmberAlertData?>(null)
    /**
     * Set only when the server replies with status "success" and updateAvailable true; nothing
     * here clears it again.
     */
    val appUpdateState = mutableStateOf<AppUpdateInfo?>(null)
    /**
     * Holds a route asked for by a chat intent; navigateToTarget consumes it and resets it to
     * null.
     */
    val targetScreenState = mutableStateOf<String?>(null)
    
    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity starts; it is launched from onCreate.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        val fineLocationGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false
        val coarseLocationGranted = permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false
        
        // Either precision is enough to start tracking, and background access is asked for only
        // after some foreground grant.
        if (fineLocationGranted || coarseLocationGranted) {
            startLiveLocationTracking()
            // Request background permission on Android 10+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                requestBackgroundLocationPermission()
            }
        }
        
        // Register FCM device once the permission request has completed
        registerFcmDevice()
    }

    /**
     * Tracking that the foreground grant started does not wait on this answer.
     */
    private val requestBackgroundPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        // The result is not used
    }

    private fun requestBackgroundLocationPermission() {
        // Skips the system prompt when background access is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            != PackageManager.PERMISSION_GRANTED
        ) {
            requestBackgroundPermissionLauncher.launch(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, which the splash screen library expects.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Throws ClassCastException if the running Application is not AinHumApplication.
        val app     = application as AinHumApplication
        val repo    = app.repository
        val prefs   = UserPreferences(this)
        // These are assigned before checkAmberAlertIntent runs, which uses emergencySoundManager;
        // reading a lateinit field earlier would throw.
        locationManager  = AndroidLocationManager(this)
        geofenceManager  = GeofenceManager(this)
        emergencySoundManager = EmergencySoundManager(this)
        
        // Handles the intent that launched the activity, once: a recreated activity (e.g. after a
        // rotation) gets the same intent again. Later ones arrive through onNewIntent instead.
        if (savedInstanceState == null) checkAmberAlertIntent(intent)

        // Request location permissions, plus notification permission on Android 13+
        val permissionsToRequest = mutableListOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // POST_NOTIFICATIONS is a runtime permission only from API 33 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // The callback above runs after the user answers, so FCM registration waits for this
        // prompt even if location is denied.
        requestPermissionLauncher.launch(permissionsToRequest.toTypedArray())

        // Ask the server whether a newer app version is available
        checkForAppUpdate()

        setContent {
            // Passes the activity itself so composed code can read its state fields.
            AppContent(prefs, this@MainActivity, repo)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Without setIntent, later reads of intent would still return the launch intent.
        setIntent(intent)
        checkAmberAlertIntent(intent)
    }

    private fun checkAmberAlertIntent(intent: Intent?) {
        if (intent == null) return

        // Stop any alarm that is currently playing
        emergencySoundManager.stopAlarm()
        
        val openScreen = intent.getStringExtra("open_screen")
        // Any one of these three extras sends the user to chat and skips alert handling, even when
        // alert fields are also present.
        if (openScreen == "ops_chat" || intent.getStringExtra("type") == "chat_message" || intent.getStringExtra("type") == "ops_chat") {
            targetScreenState.value = Screen.OpsChat.route
            return
        }

        // Detect if this is an Amber Alert intent
        // Covers both the local FCM intent flag and backend push data values
        val isAmberAlert = intent.getBooleanExtra("is_amber_alert", false) || intent.getStringExtra("type") == "amber_alert"
        val isGeofenceAlert = intent.getBooleanExtra("is_geofence_alert", false)
        // Uses "notice_id" first and falls back to "id" only when it is missing.
        val noticeId = intent.getStringExtra("notice_id") ?: intent.getStringExtra("id")
        
        // Check for both FCM Messaging Event payload structure AND direct hand-delivered fields
        val fcmBody = intent.getStringExtra("gcm.notification.body") ?: intent.getStringExtra("alert_body")
        // Declared var because the geofence and blank-title cases below overwrite it.
        var fcmTitle = intent.getStringExtra("gcm.notification.title") ?: intent.getStringExtra("alert_title")
        val alertPhotoUrl = intent.getStringExtra("alert_photo_url") ?: intent.getStringExtra("photo_url")
        
        // Example: an intent carrying only "alert_id", with no notice id and no body, is dropped
        // below. The same intent with body "x" gives an alert with the fallback title and body
        // "x".
        if (isAmberAlert || isGeofenceAlert || intent.hasExtra("alert_id")) {
            // Filter out routine/empty system pings so general notifications don't prompt
            if (noticeId.isNullOrBlank() && fcmBody.isNullOrBlank()) {
                return
            }
        
            // A geofence alert always replaces any supplied title with its fixed one.
            if (isGeofenceAlert) {
                fcmTitle = "تنبيه اقتراب جغرافي"
            } else if (fcmTitle.isNullOrBlank()) {
                fcmTitle = "تنبيه طوارئ عاجل"
            }
            
            // When the body is blank this line is reached only with a non-blank noticeId, so the
            // fallback body always comes with a notice id.
            val finalBody = if (fcmBody.isNullOrBlank()) {
                "نرجو الإبلاغ الفوري عن أي معلومات أو مشاهدات تخص هذه الحالة."
            } else {
                fcmBody
            }
            
            // A new value replaces any alert still pending, so only the latest one is kept.
            amberAlertState.value = AmberAlertData(
                title = fcmTitle,
                body = finalBody,
                noticeId = noticeId,
                photoUrl = alertPhotoUrl
            )
        }
    }

    private fun registerFcmDevice() {
        val app = application as AinHumApplication
        val repository = app.repository
        val userPreferences = UserPreferences(this)
        val deviceInfoManager = DeviceInfoManager(this)
        
        // The token fetch is asynchronous. A failed task is ignored and nothing here retries it.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val token = task.result
                // GlobalScope is not tied to this activity, so the upload can outlive it.
                GlobalScope.launch {
                    sendFcmToken(userPreferences, repository, token, deviceInfoManager)
                }
            }
        }
    }

    /**
     * Reached both from the permission callback and from restoreSession, so each call launches
     * another tracking coroutine and poller; they end when this activity is destroyed.
     */
    internal fun startLiveLocationTracking() {
        val app = application as AinHumApplication
        val repository = app.repository
        val userPreferences = UserPreferences(this)
        
        // Start location tracking coroutine
        lifecycleScope.launch(Dispatchers.Default) {
            startLocationUpdates(userPreferences, this@MainActivity, repository)
        }
        
        // Start periodic notification polling
        startNotificationPoller()
    }
    
    private fun startNotificationPoller() {
        val userPreferences = UserPreferences(this)
        lifecycleScope.launch(Dispatchers.Default) {
            // Polling starts again from lastNotifId -1 on every call.
            pollNotifications(userPreferences, lastNotifId = -1)
        }
    }
    
    
    private fun checkForAppUpdate() {
        // Falls back to version code 1 if the package lookup throws.
        val currentVersionCode = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode is a Long; toInt keeps only its lower 32 bits.
                packageManager.getPackageInfo(packageName, 0).longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0).versionCode
            }
        } catch (e: Exception) {
            1
        }
        
        // Any network or parsing exception is printed and appUpdateState stays as it was, so the
        // app goes on without an update prompt.
        GlobalScope.launch() {
            try {
                val response = NetworkClient.apiService.checkUpdate(currentVersionCode)
                // The status and the flag must both match. A reply with updateAvailable true but
                // another status is ignored.
                if (response.status == "success" && response.data?.updateAvailable == true) {
                    appUpdateState.value = response.data
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
