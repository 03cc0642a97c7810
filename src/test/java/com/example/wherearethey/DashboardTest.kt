/*
 * Drives the role-specific dashboard and the medical scanner inside MainActivity against canned
 * server replies. `open` stores a logged-in user, launches the activity and either sets
 * `targetScreenState` to a route or goes Home and taps the dashboard tab. Tests then wait for
 * text, act through the Compose rule and inspect what TestApi recorded. The rule's
 * StandardTestDispatcher lets a test move the main clock itself, which the border feed test uses
 * to fire a timed reload. A 2400dp-tall screen lays out more of each form at once. The scenario is
 * closed after every test.
 */
package com.example.wherearethey

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.model.LoginResponse
import com.example.wherearethey.ui.Screen
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class DashboardTest {
    // Continuations run on the test thread, as they would on the main thread of the app.
    @get:Rule
    val rule = createEmptyComposeRule(StandardTestDispatcher())
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * Set only by `open`, so every test must call it before `closeApp` runs, or the lateinit
     * access throws.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    @After
    fun closeApp() = scenario.close()

    /**
     * Logs a user of [role] in and starts the app at [route]; without a route it goes Home and
     * taps the dashboard tab, which shows once the stored user has been read.
     */
    private fun open(role: String, routes: Map<String, (RecordedRequest) -> MockResponse>, route: String? = null): MainActivity {
        TestApi.serve(routes)
        // User id 7 with the role under test. The token is required for the app to treat the user
        // as logged in.
        runBlocking { UserPreferences(ctx).saveUser(LoginResponse(token = "t", userId = 7, name = "سالم", role = role)) }
        lateinit var activity: MainActivity
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // The route is set on the main thread inside `onActivity`. A null route becomes "home" so
        // the dashboard tab can be tapped from there.
        scenario.onActivity { activity = it; it.targetScreenState.value = route ?: "home" }
        if (route == null) {
            waitForText("لوحة التحكم")
            rule.onNodeWithText("لوحة التحكم").performClick()
        }
        return activity
    }

    /**
     * Wraps `data` in the success envelope that every endpoint here answers with.
     */
    private fun ok(data: String) = TestApi.json("""{"status":"success","data":$data}""")

    /**
     * Two missing notices: one with a passport number and a city, one with only a national id.
     * Several tests reuse this feed.
     */
    private val notices = "get-notices.php" to { _: RecordedRequest ->
        ok("""{"total":2,"page":1,"limit":20,"pages":1,"items":[
            {"id":4,"unique_code":"AH-4","type":"missing","full_name":"مريم علي","passport_no":"P778","city":"سبها"},
            {"id":5,"unique_code":"AH-5","type":"missing","full_name":"خالد عمر","national_id":"1199"}]}""")
    }

    /**
     * Exact-text match, polled for up to 20 seconds because loads run on the test dispatcher and
     * the network.
     */
    private fun waitForText(text: String) =
        rule.waitUntil(20_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun borderFeedShowsMissingNoticesPassportSearchShowsTheMatchAndLogoutClearsTheUser() {
        open("border", mapOf("get-notices.php" to { _ ->
            ok("""{"total":1,"page":1,"limit":20,"pages":1,"items":[{"id":5,"unique_code":"AH-5","type":"missing","full_name":"خالد"}]}""")
        }))
        // The first feed holds only notice 5, without the national id the search will look for.
        waitForText("خالد")
        // A search typed before the notice is in the feed finds it once a refresh brings it.
        rule.onNode(hasSetTextAction()).performTextInput("1199")
        // The detail line shows a placeholder for the missing passport. Before the refresh nothing
        // matches "1199".
        rule.onAllNodesWithText("جواز: غير محدد | وطني: 1199").assertCountEquals(0)
        TestApi.serve(mapOf(notices))
        // Advancing virtual time by 31 seconds fires the dashboard's timed reload, which picks up
        // the two-notice reply.
        rule.mainClock.advanceTimeBy(31_000)
        waitForText("جواز: غير محدد | وطني: 1199")
        rule.onNodeWithText("مريم علي").assertExists()
        rule.onNodeWithText("2 حالة").assertExists()
        // The border role's feed asks the server for `type=missing`.
        assertTrue(TestApi.requestsTo("get-notices.php").any { it.requestUrl!!.queryParameter("type") == "missing" })

        rule.onNode(hasSetTextAction()).performTextClearance()
        // Lower-case "p778" still finds "P778", so the match ignores case.
        rule.onNode(hasSetTextAction()).performTextInput("p778")
        rule.onNodeWithText("جواز: P778 | وطني: غير محدد").assertExists()
        rule.onNodeWithContentDescription("مسح البحث").performClick()
        // With the search cleared, no match detail line is shown at all.
        rule.onAllNodesWithText("جواز: P778 | وطني: غير محدد").assertCountEquals(0)

        rule.onNodeWithContentDescription("تسجيل الخروج").performClick()
        // Logout clears the stored token asynchronously, so the test polls the preference flow
        // until it reads null.
        rule.waitUntil(20_000) { runBlocking { UserPreferences(ctx).authToken.first() } == null }
        assertNull(runBlocking { UserPreferences(ctx).getUserRole().first() })
        rule.waitUntil(20_000) { rule.onAllNodesWithText("خالد عمر").fetchSemanticsNodes().isEmpty() }
        // Back from Login leads to the start, not to the dashboard.
        scenario.onActivity {
            assertEquals(Screen.Login.route, it.navController().currentDestination?.route)
            // After logout, Login sits directly above Splash in the back stack.
            assertEquals(Screen.Splash.route, it.navController().previousBackStackEntry?.destination?.route)
        }
    }

    @Test
    fun citizenDashboardShowsStatsAndActiveNoticesAndOpensOne() {
        open("citizen", mapOf(notices,
            "platform-stats.php" to { _ -> ok("""{"total_missing":17,"total_found":6,"total_resolved":3,"total_volunteers_approved":9}""") }))
        waitForText("خالد عمر")
        rule.onNodeWithText("مرحباً، سالم 👋").assertExists()
        rule.onNodeWithText("الصفة: مواطن").assertExists()
        // Each of the four stats is shown as its own text.
        listOf("17", "6", "3", "9").forEach { rule.onNodeWithText(it).assertExists() }
        // The citizen feed asks for `status=1`.
        assertTrue(TestApi.requestsTo("get-notices.php").any { it.requestUrl!!.queryParameter("status") == "1" })

        rule.onNodeWithText("مريم علي").performClick()
        // Tapping a notice leaves the dashboard, so the greeting disappears.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("مرحباً، سالم 👋").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun dashboardErrorGoesOnceALaterLoadSucceeds() {
        // `platform-stats.php` is left unrouted, so the stats call fails and its error text is
        // shown.
        open("citizen", mapOf(notices))
        waitForText("HTTP 404 Client Error")
        TestApi.serve(mapOf(notices, "platform-stats.php" to { _ -> ok("""{"total_missing":17}""") }))
        // Going Home and back re-enters the dashboard, which loads again with the new routes.
        rule.onNodeWithText("الرئيسية").performClick()
        waitForText("لوحة التحكم")
        rule.onNodeWithText("لوحة التحكم").performClick()
        waitForText("17")
        // A later successful load removes the earlier error, even though the stats reply holds
        // only one field.
        rule.onNodeWithText("HTTP 404 Client Error").assertDoesNotExist()
    }

    @Test
    fun adminSeesVolunteersCreatesAnEntityAndGetsTheSmsError() {
        // An empty stats object must still let the admin dashboard render.
        open("admin", mapOf(notices,
            "platform-stats.php" to { _ -> ok("{}") },
            "volunteers.php" to { _ -> ok("""[{"id":1,"full_name":"أحمد المتطوع","city":"مصراتة","status":"approved"}]""") },
            "create-entity.php" to { _ -> ok("""{"id":3}""") },
            "send-sms.php" to { _ -> TestApi.json("""{"status":"error","message":"لا يوجد مستلمون مطابقون"}""") }))
        waitForText("أحمد المتطوع")
        // Unlike the citizen feed, the admin's notice requests carry no `status` parameter.
        assertTrue(TestApi.requestsTo("get-notices.php").none { it.requestUrl!!.queryParameter("status") != null })

        rule.onNodeWithText("اسم الجهة").performScrollTo().performTextInput("مستشفى الجلاء")
        // This type chip is sent as `border_outlet`, as checked below.
        rule.onNodeWithText("🛂 منفذ حدودي").performScrollTo().performClick()
        rule.onNodeWithText("إنشاء الحساب").performScrollTo().performClick()
        waitForText("تم إنشاء حساب الجهة الحكومية بنجاح!")
        val body = TestApi.requestsTo("create-entity.php").single().body.readUtf8()
        assertTrue(body, body.contains("\"name\":\"مستشفى الجلاء\"") && body.contains("\"type\":\"border_outlet\""))

        rule.onNodeWithText("نص الرسالة").performScrollTo().performTextInput("اجتماع")
        rule.onNodeWithText("إرسال الرسالة").performScrollTo().performClick()
        // An error status from the SMS endpoint surfaces its `message` on screen.
        waitForText("لا يوجد مستلمون مطابقون")
    }

    @Test
    fun volunteerRegistrationPostsItsFields() {
        // A GET lists no volunteers, and only the POST registration returns an id.
        open("citizen", mapOf("volunteers.php" to { r ->
            if (r.method == "POST") ok("""{"id":8}""") else ok("[]")
        }))
        rule.onNodeWithText("انضم كمتطوع").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("الاسم").performTextInput("هدى")
        rule.onNodeWithText("رقم الهاتف").performTextInput("0911234567")
        rule.onNodeWithText("المدينة").performTextInput("درنة")
        rule.onNodeWithText("بحث وإنقاذ").performClick()
        rule.onNodeWithText("تقديم الطلب").performScrollTo().performClick()
        rule.waitUntil(10_000) { TestApi.requestsTo("volunteers.php").any { it.method == "POST" } }
        val body = TestApi.requestsTo("volunteers.php").first { it.method == "POST" }.body.readUtf8()
        // Exact body: field names and order as sent, with the chosen skill chip's label as the
        // skills string.
        assertEquals("""{"full_name":"هدى","phone":"0911234567","city":"درنة","skills":"بحث وإنقاذ"}""", body)
    }

    /** Picks a photo through the gallery launcher as Android would answer it. */
    private fun pickPhoto(activity: MainActivity) {
        waitForText("📷 اختيار صورة المريض")
        rule.onNodeWithText("📷 اختيار صورة المريض").performClick()
        val shadow = shadowOf(activity)
        // Drains started-for-result intents until the gallery request. If none was started, the
        // sequence ends and `first` throws NoSuchElementException.
        val request = generateSequence { shadow.nextStartedActivityForResult }.first { it.intent.action == Intent.ACTION_GET_CONTENT }
        // Three bytes of value 7, so the upload test can find them verbatim in the multipart body.
        val photo = File(ctx.cacheDir, "face.jpg").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        // The result is dispatched on the UI thread, where the registry delivers it to the
        // launcher's callback.
        activity.runOnUiThread {
            activity.activityResultRegistry.dispatchResult(request.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        }
    }

    @Test
    fun scannerSendsThePhotoAsFoundReportAndShowsTheServerMatches() {
        // Opens the scanner route directly with a hospital user.
        val activity = open("hospital", route = "medicalScanner", routes = mapOf(
            "submit-report.php" to { _ -> ok("""{"id":55,"unique_code":"AH-55"}""") },
            "matching.php" to { _ -> ok("""[{"id":12,"unique_code":"AH-12","full_name":"مريم سالم","city":"بنغازي","age_estimate":30,"match_score":85}]""") }))
        pickPhoto(activity)
        waitForText("مريم سالم")
        rule.onNodeWithText("85%").assertExists()
        val upload = TestApi.requestsTo("submit-report.php").single().body.readUtf8()
        // The multipart part named `type` carries the value `found` after its header lines and the
        // blank separator line.
        assertTrue(upload, Regex("name=\"type\"(\r\n[^\r\n]+)*\r\n\r\nfound\r\n").containsMatchIn(upload))
        assertTrue(upload.contains("name=\"photo\"") && upload.contains("\u0007\u0007\u0007"))
        // Matching is requested for the id returned by the submit reply, 55.
        assertEquals("55", TestApi.requestsTo("matching.php").single().requestUrl!!.queryParameter("notice_id"))

        rule.onNodeWithText("مريم سالم").performClick()
        // Tapping a match leaves the scanner screen.
        rule.waitUntil(20_000) { rule.onAllNodesWithText("🔄 اختيار صورة أخرى").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun scannerShowsTheServerRefusalAndAsksForNoMatches() {
        val activity = open("hospital", route = "medicalScanner", routes = mapOf(
            "submit-report.php" to { _ -> TestApi.json("""{"status":"error","message":"المدينة مطلوبة"}""") }))
        pickPhoto(activity)
        waitForText("المدينة مطلوبة")
        // A refused submit never reaches the matching request.
        assertTrue(TestApi.requestsTo("matching.php").isEmpty())
    }
}
