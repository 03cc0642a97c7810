/*
 * Drives the map and statistics screens of MainActivity in Robolectric. Each test installs canned
 * JSON handlers per endpoint through TestApi, then switches screens by writing a route into the
 * activity's targetScreenState. Because loading happens off the test thread, each test waits up to
 * ten seconds for expected texts. The map tests cover the list view, falling back to
 * get-notices.php, an error message when both calls fail, and a radius filter around a simulated
 * device location. The stats test covers an error followed by a successful retry.
 */
package com.example.wherearethey

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class MapStatsTest {
    /**
     * Kotlin runs initialisers in declaration order, so this runs before the rule below is created
     * and the activity launches. An empty handler set is therefore in place first, and each test
     * replaces it.
     */
    init {
        TestApi.serve(emptyMap())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun open(route: String) = rule.runOnUiThread { rule.activity.targetScreenState.value = route }

    /**
     * Counts matching nodes instead of calling onNodeWithText, so an absent text yields false
     * rather than a failed assertion. The match is on the whole text.
     */
    private fun has(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = rule.waitUntil(10_000) { has(text) }

    private fun openMapList() {
        open("map")
        waitFor("📋 قائمة")
        rule.onNodeWithText("📋 قائمة").performClick()
    }

    /**
     * A null coordinate is written as the JSON literal null. The name is inserted unescaped, so it
     * must not contain quotes.
     */
    private fun notice(id: Int, name: String, lat: Double?, lng: Double?) =
        """{"id":$id,"full_name":"$name","type":"missing","city":"طرابلس","lat":$lat,"lng":$lng}"""

    private fun serveMap(vararg notices: String) = TestApi.serve(mapOf("get-map-notices.php" to {
        TestApi.json("""{"status":"success","data":[${notices.joinToString(",")}]}""")
    }))

    @Test
    fun mapListShowsTheServedMapNoticesAndATapLeavesForTheDetail() {
        serveMap(notice(7, "أحمد الورفلي", 32.88, 13.19), notice(8, "مريم الفيتوري", null, null))
        open("map")
        waitFor("الكل (2)") // loaded while the map (with its marker) is shown
        rule.onNodeWithText("📋 قائمة").performClick()
        waitFor("أحمد الورفلي")
        rule.onNodeWithText("مريم الفيتوري").assertExists()
        rule.onNodeWithText("أحمد الورفلي").performClick()
        // The map screen's title disappearing is how leaving for the detail is detected.
        rule.waitUntil(10_000) { !has("🗺️ الخريطة الميدانية") }
    }

    @Test
    fun mapFallsBackToTheNoticeListWhenTheMapCallFails() {
        // Only the list endpoint is served, so the map call fails and the screen has to fall back
        // to get-notices.php.
        TestApi.serve(mapOf("get-notices.php" to {
            TestApi.json("""{"status":"success","data":{"total":1,"page":1,"limit":20,"pages":1,"items":[
                {"id":3,"unique_code":"AH-3","type":"found","full_name":"سالم من القائمة","lat":32.1,"lng":20.0}]}}""")
        }))
        openMapList()
        waitFor("سالم من القائمة")
        // Proves the map endpoint was still tried before the fallback.
        assertTrue(TestApi.requestsTo("get-map-notices.php").isNotEmpty())
    }

    @Test
    fun mapShowsTheServerMessageWhenBothCallsFail() {
        // The map call is unserved and the list call returns an error status, so the list call's
        // message is what must reach the screen.
        TestApi.serve(mapOf("get-notices.php" to { TestApi.json("""{"status":"error","message":"الخدمة متوقفة"}""") }))
        open("map")
        waitFor("الخدمة متوقفة")
    }

    @Test
    fun radiusChipKeepsOnlyNoticesWithinThatDistanceOfTheDevice() {
        val app = rule.activity.application
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = shadowOf(app.getSystemService(LocationManager::class.java))
        // Posts the same fix to both the GPS and network providers, so whichever one the app reads
        // gets it. The fix carries current wall-clock and elapsed-realtime stamps.
        val simulateTripoli = {
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach {
                locationManager.simulateLocation(Location(it).apply {
                    latitude = 32.8872; longitude = 13.1913; accuracy = 5f
                    time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })
            }
        }
        simulateTripoli()
        // Distances from the fix: notice 1 is about 1.6 km away (0.0128° north ≈ 1.4 km, 0.0087°
        // east at this latitude ≈ 0.8 km). Notice 2 is about 11 km away and notice 3 hundreds of
        // kilometres. Notice 4 has no coordinates. A 5 km radius should therefore keep only notice
        // 1.
        serveMap(
            notice(1, "قريب 2 كم", 32.90, 13.20),
            notice(2, "بعيد 11 كم", 32.95, 13.28),
            notice(3, "بنغازي", 32.1167, 20.0667),
            notice(4, "بلا إحداثيات", null, null)
        )
        openMapList()
        waitFor("الكل (4)")
        // Posts a fresh fix right before the chip is tapped, so a current location is available
        // when the filter runs.
        simulateTripoli()
        rule.onNodeWithText("5 كم").performClick()
        rule.waitUntil(10_000) { has("الكل (1)") }
        rule.onNodeWithText("قريب 2 كم").assertExists()
        listOf("بعيد 11 كم", "بنغازي", "بلا إحداثيات").forEach { rule.onNodeWithText(it).assertDoesNotExist() }
        // Tapping the all chip clears the radius and brings back all four notices.
        rule.onNodeWithText("الكل (1)").performClick()
        rule.waitUntil(10_000) { has("الكل (4)") }
    }

    @Test
    fun statsShowAnErrorWithRetryThenTheServedNumbers() {
        // Counts calls across the handler. getAndIncrement returns 0 only on the first call, so
        // only that call gets the error.
        val calls = AtomicInteger()
        TestApi.serve(mapOf("platform-stats.php" to {
            if (calls.getAndIncrement() == 0) TestApi.json("""{"status":"error","message":"تعذر الحساب"}""")
            else TestApi.json("""{"status":"success","data":{"total_missing":17,"total_found":9,"total_resolved":6,
                "total_volunteers_approved":42,"resolution_rate":35.3,"avg_days_to_resolve":4.5,
                "by_city":[{"city":"مصراتة","count":12}],"by_month":[{"month":"2025-01","count":7}]}}""")
        }))
        open("stats")
        waitFor("تعذر الحساب")
        rule.onNodeWithText("إعادة المحاولة").performClick()
        // 42 appears only in the successful payload, so seeing it means the retry loaded. The "%"
        // and "يوم" in the checks below are formatting the screen adds to 35.3 and 4.5.
        waitFor("42")
        listOf("17", "9", "6", "35.3%", "4.5 يوم", "مصراتة", "12", "2025-01", "7").forEach {
            rule.onNodeWithText(it).assertExists()
        }
    }
}
