/*
 * Runs the app from a fresh launch, with the notice cache and stored user cleared, through splash
 * and onboarding to Home. It covers the notice feed and filters, the amber banner, the offline
 * fallback, the role-gated scanner button and the navigation out of Home. `serve` installs replies
 * for the notice, amber-alert and partner endpoints, and each test chooses the notice reply per
 * request. The waiting helpers idle the main looper on every poll, so posted work runs while the
 * condition is checked. `launchToHome` moves the compose clock past the splash and taps through
 * onboarding.
 */
package com.example.wherearethey

import android.content.Context
import android.os.Looper.getMainLooper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.wherearethey.data.local.AppDatabase
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.model.LoginResponse
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** Splash -> Onboarding -> Home and the Home / Why-AinHum screens, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class HomeFlowTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * Used both inside the amber reply and as a substring to look for on screen.
     */
    private val alert = "إنذار أمبر: سالم"
    private lateinit var app: ActivityScenario<MainActivity>

    @Before
    fun clean() = runBlocking {
        AppDatabase.getDatabase(ctx).noticeDao().clearAll()
        UserPreferences(ctx).clearUser()
    }

    /**
     * Closes the scenario that every test starts, either directly or through `launchToHome`.
     */
    @After
    fun close() = app.close()

    /**
     * Ids start at 1 but codes at 0, so two names give ids 1 and 2 with codes AH-0 and AH-1. The
     * total is the number of names.
     */
    private fun notices(vararg names: String) = TestApi.json(
        """{"status":"success","data":{"total":${names.size},"page":1,"limit":20,"pages":1,"items":[""" +
            names.mapIndexed { i, n -> """{"id":${i + 1},"unique_code":"AH-$i","type":"missing","full_name":"$n"}""" }
                .joinToString(",") + "]}}"
    )

    private fun serve(notices: (RecordedRequest) -> MockResponse) = TestApi.serve(
        mapOf(
            "get-notices.php" to notices,
            "get-amber-alerts.php" to {
                TestApi.json("""{"status":"success","data":{"count":1,"alerts":[{"id":7,"message":"$alert","coverage_city":"طرابلس","unique_code":"AH-7"}]}}""")
            },
            "partners.php" to { TestApi.json("""{"status":"success","data":[{"id":1,"name":"الهلال الأحمر","logo_url":""}]}""") },
        )
    )

    /**
     * Substring match, so the alert text is found inside a longer banner line.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String) = until { shown(text) }
    /**
     * Each poll first runs pending main-looper work, then checks the condition, for up to 10
     * seconds.
     */
    private fun until(condition: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(getMainLooper()).idle(); condition() }

    private fun launchToHome() {
        app = ActivityScenario.launch(MainActivity::class.java)
        // Three seconds of virtual time take the app past the splash.
        rule.mainClock.advanceTimeBy(3_000)
        waitFor("ابدأ الآن")
        rule.onNodeWithText("ابدأ الآن").performClick()
        waitFor("الإبلاغ عن مفقود")
    }

    @Test
    fun splashLeadsToOnboardingAndOnboardingToHomeWithNoticesAndPartners() {
        serve { notices("سالم", "مريم") }
        app = ActivityScenario.launch(MainActivity::class.java)
        // Before the clock moves, the splash is still up and onboarding is not shown.
        rule.onNodeWithText("ابدأ الآن").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(3_000)
        waitFor("ابدأ الآن")
        rule.onNodeWithText("ابدأ الآن").performClick()

        waitFor("مريم")
        rule.onNodeWithText("سالم").assertExists()
        // "#AH-1" is the code of the second notice, because codes are numbered from 0.
        rule.onNodeWithText("#AH-1").assertExists()
        rule.onNodeWithText("الهلال الأحمر").assertExists()
        rule.onNodeWithText("ابدأ الآن").assertDoesNotExist()

        rule.onNodeWithText("مريم").performClick()
        // Tapping a notice leaves Home.
        until { !shown("الإبلاغ عن مفقود") }
    }

    @Test
    fun filterTapAsksForThatTypeAndShowsItsNotices() {
        // Only `type=missing` gets the one-notice reply. Every other request gets both notices.
        serve { if (it.requestUrl?.queryParameter("type") == "missing") notices("سالم") else notices("سالم", "مريم") }
        launchToHome()
        waitFor("مريم")
        // The initial load on the "all" filter sends no `type` parameter.
        assertTrue(TestApi.requestsTo("get-notices.php").all { it.requestUrl?.queryParameter("type") == null })

        rule.onNodeWithText("المفقودون").performClick()
        until { !shown("مريم") && shown("سالم") }
        assertEquals("missing", TestApi.requestsTo("get-notices.php").last().requestUrl?.queryParameter("type"))
    }

    @Test
    fun slowFetchOfAnEarlierFilterDoesNotReplaceTheLaterOne() {
        serve {
            when (it.requestUrl?.queryParameter("type")) {
                "missing" -> notices("هدى").setBodyDelay(2, TimeUnit.SECONDS)
                "found" -> notices("مريم")
                else -> notices("ليلى")
            }
        }
        launchToHome()
        waitFor("ليلى")
        rule.onNodeWithText("المفقودون").performClick()
        rule.onNodeWithText("المعثور عليهم").performClick()
        waitFor("مريم")
        // Long enough for the slow reply and the calls that would follow it.
        repeat(40) { Thread.sleep(100); shadowOf(getMainLooper()).idle() }
        // The later filter's result stays on screen, and the earlier, slower reply never replaces
        // it.
        assertTrue(shown("مريم") && !shown("هدى"))
    }

    @Test
    fun dismissedAlertStaysHiddenAfterARefetch() {
        serve { notices("سالم") }
        launchToHome()
        waitFor(alert)
        rule.onNodeWithContentDescription("إخفاء التنبيه").performClick()
        rule.onNodeWithText(alert, substring = true).assertDoesNotExist()

        // Counts the alert fetches so far. A filter tap triggers another one.
        val fetches = TestApi.requestsTo("get-amber-alerts.php").size
        rule.onNodeWithText("المفقودون").performClick()
        until { TestApi.requestsTo("get-amber-alerts.php").size > fetches }
        waitFor("سالم")
        // The dismissal survives the refetch, even though the same alert comes back from the
        // server.
        rule.onNodeWithText(alert, substring = true).assertDoesNotExist()
    }

    @Test
    fun apiFailureShowsErrorWithRetryOrTheCachedNotices() {
        // No routes are served, so the first Home load fails and shows the retry button.
        TestApi.serve(emptyMap())
        launchToHome()
        waitFor("إعادة المحاولة")

        // The retried "all" fetch succeeds and fills the offline cache.
        serve { notices("سالم") }
        rule.onNodeWithText("إعادة المحاولة").performClick()
        waitFor("سالم")

        // The server fails again. The "all" filter then falls back to the cached notice and shows
        // no retry button.
        TestApi.serve(emptyMap())
        rule.onNodeWithText("الكل").performClick()
        until { TestApi.requestsTo("get-notices.php").isNotEmpty() && shown("سالم") }
        rule.onNodeWithText("إعادة المحاولة").assertDoesNotExist()
    }

    @Test
    fun medicalScannerButtonOnlyForMedicalUsers() {
        // One preferences instance is used throughout. Rewriting the role later shows that Home
        // reacts to the stored user while it is open.
        val prefs = UserPreferences(ctx)
        runBlocking { prefs.saveUser(LoginResponse(token = "t", userId = 1, name = "سالم", role = "citizen")) }
        serve { notices() }
        launchToHome()
        rule.onNodeWithText("الماسح الطبي").assertDoesNotExist()

        runBlocking { prefs.saveUser(LoginResponse(token = "t", userId = 1, name = "سالم", role = "hospital")) }
        waitFor("الماسح الطبي")
    }

    @Test
    fun whyAinHumShowsHeaderItemsAndFooterAndGoesBack() {
        serve { notices() }
        launchToHome()
        rule.onNodeWithText("لماذا أين هم؟").performClick()
        until { !shown("الإبلاغ عن مفقود") }

        rule.onNodeWithText("لماذا أين هم؟").assertExists()
        // The page is scrolled node by node because lazy content is only laid out once it is
        // reached.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("المتطوعون"))
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("إن هذه المنصة", substring = true))
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("سامر الحداد"))
        rule.onNode(hasScrollAction()).performScrollToNode(hasContentDescription("رجوع"))
        rule.onNodeWithContentDescription("رجوع").performClick()
        waitFor("الإبلاغ عن مفقود")
    }

    @Test
    fun homeOpensTheFamilyPortal() {
        serve { notices() }
        launchToHome()
        rule.onNodeWithText("بوابة العائلة").performClick()
        waitFor("بوابة الأسرة")
    }
}
