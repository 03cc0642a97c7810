/*
 * Exercises the notice detail screen, its matches, a tip sent from it and the family portal, all
 * reached by routes written into targetScreenState. Handlers are installed per endpoint through
 * TestApi; several of them read query parameters from the RecordedRequest to answer per notice or
 * code. Some handlers count calls, so the first request fails and a later one succeeds. After each
 * step the tests wait for visible texts, then inspect the requests TestApi recorded, including the
 * multipart body of the tip.
 */
package com.example.wherearethey

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.wherearethey.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Notice detail (+ matches), submitting a tip from it, and the family portal, through NavGraph. */
@RunWith(RobolectricTestRunner::class)
class NoticeDetailTest {
    /**
     * Runs before the rule below is created, so an empty handler set exists when the activity
     * launches.
     */
    init {
        TestApi.serve(emptyMap())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The fixed city, days and phone let the tests check their formatted forms, such as "📍 طرابلس"
     * and "منذ 4 يوم".
     */
    private fun notice(id: Int, name: String) =
        """{"id":$id,"unique_code":"AH-$id","type":"missing","full_name":"$name","city":"طرابلس","status":"active","days_since":4,"contact_phone":"0911111111"}"""

    private fun ok(data: String) = TestApi.json("""{"status":"success","data":$data}""")

    private fun error(message: String) = TestApi.json("""{"status":"error","message":"$message"}""")

    /**
     * Notice 5 comes with one tip, one admin update and one sighting. Any other id gets only
     * notice 7 with no history, which is what tapping the match opens.
     */
    private fun detail(r: RecordedRequest) = when (r.requestUrl!!.queryParameter("id")) {
        "5" -> ok(
            """{"notice":${notice(5, "سالم")},"tips":[{"id":1,"content":"رأيته قرب السوق"}],
            "admin_updates":[{"id":2,"content":"تم إبلاغ الشرطة"}],"sightings":[{"id":3,"location_description":"ميناء طرابلس"}]}"""
        )
        else -> ok("""{"notice":${notice(7, "ليلى")}}""")
    }

    private fun open(route: String) = rule.runOnUiThread { rule.activity.targetScreenState.value = route }

    /**
     * Uses a substring match, because several texts appear with a prefix such as # or an emoji.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Uses an exact match, unlike waitFor.
     */
    private fun waitGone(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()
    }

    @Test
    fun detailShowsTheNoticeItsHistoryAndMatchesAndAMatchOpensItsDetail() {
        TestApi.serve(mapOf(
            "notice-detail.php" to ::detail,
            "matching.php" to { r ->
                if (r.requestUrl!!.queryParameter("notice_id") == "5") {
                    ok("""[{"id":7,"unique_code":"AH-7","full_name":"ليلى","match_score":87}]""")
                } else ok("[]")
            }
        ))
        open("noticeDetail/5")
        // The match's name appears only after matching.php has answered, so waiting for it covers
        // both loads.
        waitFor("ليلى")
        listOf("سالم", "#AH-5", "📍 طرابلس", "منذ 4 يوم", "📞 0911111111", "رأيته قرب السوق", "تم إبلاغ الشرطة", "ميناء طرابلس", "87%")
            .forEach { rule.onNodeWithText(it, substring = true).assertExists() }

        // Scrolls first, because the matches sit below the history.
        rule.onNodeWithText("ليلى").performScrollTo().performClick()
        // Waiting for the first notice's name to go ensures the screen has changed before #AH-7 is
        // looked for.
        waitGone("سالم")
        waitFor("#AH-7")
        // Exactly two detail requests, in this order, show that the tap requested notice 7.
        assertEquals(listOf("5", "7"), TestApi.requestsTo("notice-detail.php").map { it.requestUrl!!.queryParameter("id") })
    }

    @Test
    fun failedDetailFallsBackToTheRequestedNoticeInTheListOrAnErrorWithRetry() {
        // Clears any cached list, so the first attempt, with nothing served, has no fallback and
        // shows the generic error.
        runBlocking { AppDatabase.getDatabase(rule.activity).noticeDao().clearAll() }
        open("noticeDetail/5")
        waitFor("تعذر جلب البيانات")

        // The detail call now returns an error, and the list holds notices 9 and 5. The screen
        // must pick notice 5 by id from that list.
        TestApi.serve(mapOf(
            "notice-detail.php" to { error("البلاغ غير موجود") },
            "get-notices.php" to { ok("""{"total":2,"page":1,"limit":20,"pages":1,"items":[${notice(9, "مريم")},${notice(5, "سالم")}]}""") }
        ))
        rule.onNodeWithText("إعادة المحاولة").performClick()
        waitFor("سالم")
        rule.onNodeWithText("#AH-5").assertExists()
        rule.onNodeWithText("مريم").assertDoesNotExist()
        // No request reached matching.php in this fallback.
        assertTrue(TestApi.requestsTo("matching.php").isEmpty())
    }

    @Test
    fun tipFromTheDetailIsPostedAsMultipartThenTheScreenGoesBack() {
        // The first submit gets a validation error; later submits succeed.
        var tips = 0
        TestApi.serve(mapOf(
            "notice-detail.php" to ::detail,
            "submit-tip.php" to { if (tips++ == 0) error("نص المعلومة مطلوب") else ok("""{"id":1}""") }
        ))
        open("noticeDetail/5")
        waitFor("سالم")
        rule.onNodeWithText("📝 أرسل معلومة عن هذا البلاغ").performScrollTo().performClick()
        waitFor("ماذا رأيت؟")
        // Fields are found by their labels. What is typed here becomes the multipart parts checked
        // below.
        mapOf("ماذا رأيت؟" to "شاب يشبهه", "أين شوهد؟" to "سوق الجمعة", "رقم التواصل" to "0912345678", "خط العرض" to "32.9", "خط الطول" to "13.18")
            .forEach { (label, value) -> rule.onNodeWithText(label).performTextInput(value) }

        rule.onNodeWithText("إرسال المعلومة").performScrollTo().performClick()
        // The server's message is shown while the form stays open, so the same button can be
        // pressed again.
        waitFor("نص المعلومة مطلوب")
        rule.onNodeWithText("إرسال المعلومة").performScrollTo().performClick()
        // The form closing shows the second post succeeded. A toast confirms it, and the detail
        // for AH-5 is back.
        waitGone("ماذا رأيت؟")
        assertEquals("تم إرسال المعلومة، شكراً لك", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("#AH-5").assertExists()

        // Takes the last request, because the rejected first post was recorded too.
        val request = TestApi.requestsTo("submit-tip.php").last()
        assertTrue(request.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        // Each match takes the part name from the headers, skips to the blank line that ends them,
        // and takes the value up to the next boundary line. The map must equal the six fields
        // exactly, so no other part may be sent.
        val parts = Regex("name=\"([^\"]+)\".*?\r\n\r\n(.*?)\r\n--", RegexOption.DOT_MATCHES_ALL)
            .findAll(request.body.readUtf8()).associate { it.groupValues[1] to it.groupValues[2] }
        assertEquals(
            mapOf("notice_code" to "AH-5", "content" to "شاب يشبهه", "location_description" to "سوق الجمعة",
                "contact_phone" to "0912345678", "lat" to "32.9", "lng" to "13.18"),
            parts
        )
    }

    @Test
    fun familyPortalShowsTheNoticeAndUpdatesForAKnownCodeTheServerMessageOtherwiseAndIgnoresBlank() {
        TestApi.serve(mapOf("family-portal.php" to { r ->
            if (r.requestUrl!!.queryParameter("code") == "AH-5") {
                ok("""{"notice":${notice(5, "سالم")},"updates":[{"id":1,"content":"تم التواصل مع الأسرة","created_at":"2024-05-01"},{"id":2,"content":"شوهد في مصراتة"}]}""")
            } else error("لم يتم العثور على بلاغ بهذا الرمز")
        }))
        open("familyPortal")
        waitFor("بوابة الأسرة")
        // Matches any button except the back arrow. onNode needs exactly one match, which here is
        // the portal's send button.
        val send = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasText("🔙")

        // With the field empty, the tap sends no request and the screen keeps showing this text.
        rule.onNode(send).performClick()
        rule.waitForIdle()
        assertTrue(TestApi.requestsTo("family-portal.php").isEmpty())
        rule.onNodeWithText("هذه البوابة مخصصة لعائلات المفقودين فقط").assertExists()

        // An unknown code gets the server's error message on screen.
        rule.onNode(hasSetTextAction()).performTextInput("XX-1")
        rule.onNode(send).performClick()
        waitFor("لم يتم العثور على بلاغ بهذا الرمز")

        rule.onNode(hasSetTextAction()).performTextClearance()
        // The surrounding spaces are trimmed before sending, as the code parameter checked at the
        // end shows.
        rule.onNode(hasSetTextAction()).performTextInput(" AH-5 ")
        rule.onNode(send).performClick()
        // The status is shown exactly as it arrives in the notice JSON.
        waitFor("الحالة: active")
        listOf("سالم", "#AH-5", "تم التواصل مع الأسرة", "2024-05-01", "شوهد في مصراتة")
            .forEach { rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it)) }
        assertEquals("AH-5", TestApi.requestsTo("family-portal.php").last().requestUrl!!.queryParameter("code"))
    }
}
