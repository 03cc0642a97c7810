/*
 * Launches MainActivity through intents with notification-style extras and checks how the shell
 * around the navigation graph reacts. That covers the emergency alert dialog, update dialog,
 * device registration, location listeners across recreation and notifications posted by the
 * poller. Every test goes through `launch`, which installs canned replies per endpoint file,
 * stores or clears the signed-in user, and starts the activity. Assertions read the Compose tree,
 * the activity's state holders, Robolectric shadows and the requests TestApi recorded.
 */
package com.example.wherearethey

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.os.bundleOf
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.model.LoginResponse
import com.example.wherearethey.ui.Screen
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The shell around the graph: intents, dialogs, push token and the notification poller. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * An empty rule launches nothing itself, so each test's ActivityScenario provides the
     * composition that the rule queries.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Extras go through `bundleOf`, which throws for value types a Bundle cannot hold. Callers
     * pass only Booleans and Strings.
     */
    private fun launch(
        vararg extras: Pair<String, Any?>,
        routes: Map<String, (RecordedRequest) -> MockResponse> = emptyMap(),
        user: LoginResponse? = null,
    ): ActivityScenario<MainActivity> {
        // Replies are installed before the activity starts, so calls made during start-up already
        // hit this route table.
        TestApi.serve(routes)
        // The user is written before launch so that start-up reads of UserPreferences see it. A
        // null user clears whatever an earlier test left. The preference calls are suspending,
        // hence `runBlocking`.
        runBlocking { UserPreferences(app).run { if (user == null) clearUser() else saveUser(user) } }
        return ActivityScenario.launch(Intent(app, MainActivity::class.java).putExtras(bundleOf(*extras)))
    }

    /**
     * `onActivity` runs its block on the main thread and returns only afterwards, so the captured
     * reference is set before the `!!`.
     */
    private fun ActivityScenario<MainActivity>.activity(): MainActivity {
        var activity: MainActivity? = null
        onActivity { activity = it }
        return activity!!
    }

    /**
     * userId 5 and the city are what the registration and poller tests expect to find in the
     * requests.
     */
    private val user = LoginResponse(token = "t", userId = 5, name = "سالم", role = "citizen", city = "بنغازي")

    @Test
    fun amberAlertIntentShowsItsDialogAndAnEmptyOneShowsNone() {
        // Title and body but no `notice_id`, so the dialog must not offer the notice-details
        // button.
        launch("is_amber_alert" to true, "alert_title" to "طفلة مفقودة", "alert_body" to "شوهدت قرب الميناء").use {
            rule.onNodeWithText("طفلة مفقودة").assertExists()
            rule.onNodeWithText("شوهدت قرب الميناء").assertExists()
            rule.onNodeWithText("عرض تفاصيل البلاغ").assertDoesNotExist()
            rule.onNodeWithText("إغلاق").performClick()
            rule.onNodeWithText("طفلة مفقودة").assertDoesNotExist()
            // Dismissal has to clear the activity's state holder, not just hide the dialog.
            assertNull(it.activity().amberAlertState.value)
            // A rotation recreates the activity with the same launch intent; the dismissed alert stays away.
            it.recreate()
            rule.waitForIdle()
            rule.onNodeWithText("طفلة مفقودة").assertDoesNotExist()
        }
        // The flag alone, with neither title nor body, creates no alert state, so even the default
        // heading never appears.
        launch("is_amber_alert" to true).use {
            rule.waitForIdle()
            assertNull(it.activity().amberAlertState.value)
            rule.onNodeWithText("تنبيه طوارئ عاجل").assertDoesNotExist()
        }
    }

    @Test
    fun alertWithANoticeOpensThatNoticesDetail() = launch("is_amber_alert" to true, "notice_id" to "7", "alert_body" to "بلاغ عاجل").use {
        // No `alert_title` is given, so the dialog falls back to its default heading.
        rule.onNodeWithText("تنبيه طوارئ عاجل").assertExists()
        rule.onNodeWithText("عرض تفاصيل البلاغ").performClick()
        // One tap both closes the dialog and navigates.
        rule.onNodeWithText("بلاغ عاجل").assertDoesNotExist()
        val entry = it.activity().navController().currentBackStackEntry!!
        assertEquals(Screen.NoticeDetail.route, entry.destination.route)
        // The extra was the string "7" and arrives as the Int argument 7, so the string is parsed
        // before navigation.
        assertEquals(7, entry.arguments!!.getInt("noticeId"))
    }

    @Test
    fun opsChatIntentOpensTheChatRouteInsteadOfAnAlert() =
        launch("open_screen" to "ops_chat", "is_amber_alert" to true, "alert_body" to "x", user = user).use {
            rule.waitForIdle()
            val activity = it.activity()
            assertNull(activity.targetScreenState.value)
            assertNull(activity.amberAlertState.value)
            assertEquals(Screen.OpsChat.route, activity.navController().currentDestination?.route)
        }

    @Test
    fun updateReplyShowsTheDialogForcedOnlyWithDownload() {
        // Builds a route table whose update reply differs only in `force_update`, interpolated
        // from `forced`.
        fun reply(forced: Boolean) = mapOf("check-update.php" to { _: RecordedRequest ->
            TestApi.json("""{"status":"success","data":{"update_available":true,"force_update":$forced,
                "latest_version_name":"2.0.0","release_notes":"إصلاحات مهمة","apk_url":"https://example.org/ainhum.apk"}}""")
        })
        launch(routes = reply(true)).use {
            // The update check runs asynchronously after launch, so the test waits until the
            // activity's state holder is filled.
            rule.waitUntil(10_000) { it.activity().appUpdateState.value != null }
            rule.onNodeWithText("الإصدار 2.0.0").assertExists()
            rule.onNodeWithText("إصلاحات مهمة").assertExists()
            // A forced update offers no "later" button.
            rule.onNodeWithText("لاحقاً").assertDoesNotExist()
            rule.onNodeWithText("تحميل التحديث").performClick()
            // The download is handed to the system as an ACTION_VIEW of `apk_url`, recorded by the
            // application shadow.
            val started = shadowOf(app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, started.action)
            assertEquals("https://example.org/ainhum.apk", started.dataString)
            // A forced dialog stays up even after the download was started.
            rule.onNodeWithText("الإصدار 2.0.0").assertExists()
        }
        launch(routes = reply(false)).use {
            rule.waitUntil(10_000) { it.activity().appUpdateState.value != null }
            // Without force, the "later" button dismisses the dialog.
            rule.onNodeWithText("لاحقاً").performClick()
            rule.onNodeWithText("الإصدار 2.0.0").assertDoesNotExist()
        }
    }

    @Test
    fun pushTokenIsRegisteredWithTheUsersCityAndId() {
        // The permission callback registers the token; Robolectric answers it at once only when
        // every permission asked for is already granted.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
        launch(user = user, routes = mapOf("register-device.php" to { _ -> TestApi.json("""{"status":"success"}""") })).use {
            // Registration happens asynchronously after the permission callback, so the test waits
            // until a request is recorded.
            rule.waitUntil(10_000) { TestApi.requestsTo("register-device.php").isNotEmpty() }
        }
        val body = TestApi.requestsTo("register-device.php").first().body.readUtf8()
        // The token must have the 36-character hex-and-dash layout of a UUID string.
        assertTrue(body, Regex("\"fcm_token\":\"[0-9a-f-]{36}\"").containsMatchIn(body))
        assertTrue(body, body.contains("\"city\":\"بنغازي\"") && body.contains("\"user_id\":5"))
        // The test supplies no location fix, and the body still carries a latitude of 0.0.
        assertTrue(body, body.contains("\"lat\":0.0"))
    }

    @Test
    fun recreatedActivityLeavesNoLocationListenerOfTheOldOneBehind() {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS
        )
        val locations = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        launch(user = user).use {
            rule.waitUntil(10_000) { locations.locationUpdateListeners.isNotEmpty() }
            // Snapshot of the first activity's listeners, taken once the first registration has
            // happened.
            val old = locations.locationUpdateListeners.toSet()
            it.recreate()
            // Passes only when the new activity has registered listeners and none of the old ones
            // remain.
            rule.waitUntil(10_000) { locations.locationUpdateListeners.let { now -> now.isNotEmpty() && now.none(old::contains) } }
        }
    }

    @Test
    fun pollerPostsANotificationPerItemThatReopensTheApp() {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Two items: an amber alert that points at notice 7, and an ops-chat message.
        launch(user = user, routes = mapOf("get-notifications.php" to { _ ->
            TestApi.json("""{"status":"success","data":[
                {"id":3,"title":"إنذار أمبر","body":"طفل مفقود","type":"amber_alert","notice_id":7},
                {"id":4,"title":"رسالة من غرفة العمليات","body":"مرحبا","type":"ops_chat"}]}""")
        })).use { rule.waitUntil(10_000) { notifications.allNotifications.size == 2 } }
        // The poller's query carries only `user_id`, taken from the stored user.
        assertEquals("user_id=5", TestApi.requestsTo("get-notifications.php").first().requestUrl!!.query)
        // Notification ids equal the item ids 3 and 4. Each content intent's saved Intent shows
        // what tapping it would launch.
        val (amber, chat) = listOf(3, 4).map { shadowOf(notifications.getNotification(it).contentIntent).savedIntent }
        assertTrue(amber.getBooleanExtra("is_amber_alert", false))
        // `notice_id` is forwarded as the string "7", the form the alert-intent test feeds back to
        // the activity.
        assertEquals("7", amber.getStringExtra("notice_id"))
        assertEquals("طفل مفقود", amber.getStringExtra("alert_body"))
        assertEquals("ops_chat", chat.getStringExtra("open_screen"))
    }
}
