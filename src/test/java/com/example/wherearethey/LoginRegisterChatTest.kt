/*
 * Tests login, registration and the operations chat in MainActivity, which
 * `createAndroidComposeRule` launches for each test. `init` installs an empty route table first,
 * so start-up calls already see TestApi. Each test starts logged out and jumps to a route by
 * setting `targetScreenState`. Helpers type into fields found by their label, click after
 * scrolling, and read request bodies without consuming them. They detect the dashboard tab by its
 * bold text, which is how the tests tell that a login or sign-up ended on the dashboard.
 */
package com.example.wherearethey

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.font.FontWeight
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.model.LoginResponse
import com.example.wherearethey.data.remote.NetworkClient
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LoginRegisterChatTest {
    /**
     * `init` runs before the `rule` property is initialised, so the routes exist before the
     * activity is launched.
     */
    init {
        TestApi.serve(emptyMap())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Lazy because `rule.activity` exists only once the rule has launched the activity.
     */
    private val prefs by lazy { UserPreferences(rule.activity) }

    @Before
    fun loggedOut() {
        // Both the stored user and the in-memory token are reset. Later tests check that a
        // successful login sets both again.
        runBlocking { prefs.clearUser() }
        NetworkClient.userToken = null
    }

    private fun open(route: String) {
        // The route change is made on the UI thread, then the rule waits until navigation has
        // settled.
        rule.runOnUiThread { rule.activity.targetScreenState.value = route }
        rule.waitForIdle()
    }

    private fun waitForText(text: String, substring: Boolean = false) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    private fun type(label: String, text: String) {
        // Clears first, so typing into the same field again replaces its text instead of
        // appending.
        rule.onNodeWithText(label).performScrollTo().performTextClearance()
        rule.onNodeWithText(label).performTextInput(text)
    }

    private fun click(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** The bottom bar marks the tab of the current route in bold. */
    private fun dashboardTabSelected() = rule.onAllNodesWithText("لوحة التحكم", useUnmergedTree = true)
        .fetchSemanticsNodes().any { node ->
            val layout = mutableListOf<TextLayoutResult>()
            // The text-layout action fills the list with the node's layout. Its style reveals the
            // font weight the tab was drawn with.
            node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layout)
            layout.firstOrNull()?.layoutInput?.style?.fontWeight == FontWeight.Bold
        }

    /**
     * A success reply carrying the given token and user id, shaped like the login and register
     * answers.
     */
    private fun user(token: String, id: Int) =
        """{"status":"success","message":"ok","data":{"token":"$token","user_id":$id,"name":"سالم","role":"citizen"}}"""

    /**
     * Reads a clone of the body buffer, so the recorded request can be read again later.
     */
    private fun body(r: RecordedRequest) = r.body.clone().readUtf8()

    @Test
    fun blankLoginShowsTheCheckAndSendsNothing() {
        open("login")
        click("دخول 🔑")
        rule.onNodeWithText("يرجى ملء جميع الحقول المطلوبة").assertExists()
        // Client-side validation stops the call, so no login request is recorded.
        assertTrue(TestApi.requestsTo("login.php").isEmpty())
    }

    @Test
    fun refusedLoginShowsTheServerMessageAndAGoodOneStoresTheTokenAndOpensTheDashboard() {
        TestApi.serve(mapOf("login.php" to {
            TestApi.json("""{"status":"error","message":"بيانات الدخول غير صحيحة","data":null}""")
        }))
        open("login")
        // Spaces around the identifier and inside the password let the body check tell which field
        // is trimmed.
        type("البريد الإلكتروني أو رقم الهاتف", " ali@ainhum.ly ")
        type("كلمة السر", "sec ret")
        click("دخول 🔑")
        waitForText("بيانات الدخول غير صحيحة")
        // A refused login stores nothing.
        assertFalse(runBlocking { prefs.isLoggedIn().first() })
        // Only the identifier is trimmed.
        val sent = body(TestApi.requestsTo("login.php").single())
        assertTrue(sent, sent.contains("\"identifier\":\"ali@ainhum.ly\"") && sent.contains("\"password\":\"sec ret\""))

        // The same filled form is sent again against a succeeding reply.
        TestApi.serve(mapOf("login.php" to { TestApi.json(user("tok-9", 9)) }))
        click("دخول 🔑")
        rule.waitUntil(10_000) { dashboardTabSelected() }
        assertEquals("tok-9", runBlocking { prefs.authToken.first() })
        // Login also hands the token to NetworkClient for later requests.
        assertEquals("tok-9", NetworkClient.userToken)
        rule.onNodeWithText("دخول 🔑").assertDoesNotExist()
    }

    @Test
    fun registrationRefusesANonLibyanPhoneShowsServerErrorsAndLogsTheVolunteerIn() {
        TestApi.serve(mapOf("register.php" to {
            TestApi.json("""{"status":"error","message":"رقم الهاتف مسجل مسبقاً"}""")
        }))
        open("register")
        // Chooses the volunteer account type before the volunteer fields are filled.
        click("🤝 متطوع / محل")
        type("الاسم الرباعي كما في الهوية *", "مريم علي")
        type("رقم الهاتف المسجل (تمهيداً لتحديد المنطقة) *", "0551234567")
        type("البريد الإلكتروني (Email) *", "maryam@ainhum.ly")
        type("كلمة السر (6 خانات صحيحة فأكثر) *", "secret1")
        type("رقم الهوية الوطنية / السجل التجاري", "119900")
        click("📷 أملك كاميرا مراقبة تطل على الشارع / الطريق العام")
        click("🚑 إسعافات أولية وطبية")
        click("🚗 أملك سيارة/وسيلة نقل")
        click("تسجيل الحساب كمستخدم 📲")
        // "0551234567" fails the phone check, and nothing is sent.
        rule.onNodeWithText("يرجى إدخال رقم ليبي صحيح", substring = true).assertExists()
        assertTrue(TestApi.requestsTo("register.php").isEmpty())

        // An international Libyana number passes the check once its non-digits are dropped.
        type("رقم الهاتف المسجل (تمهيداً لتحديد المنطقة) *", "+218 92 123 4567")
        click("تسجيل الحساب كمستخدم 📲")
        waitForText("رقم الهاتف مسجل مسبقاً")
        val sent = body(TestApi.requestsTo("register.php").single())
        // The phone is sent exactly as typed, spaces and plus sign included. The city was never
        // typed, so it comes from the form's default.
        assertTrue(sent, sent.contains("\"role\":\"volunteer\"") && sent.contains("\"phone\":\"+218 92 123 4567\"") &&
            sent.contains("\"city\":\"طرابلس\"") && sent.contains("\"email\":\"maryam@ainhum.ly\""))
        for (field in listOf("\"national_id\":\"119900\"", "\"cctv_details\":\"كاميرا مراقبة تطل على الطريق العام\"",
                "\"skills\":\"🚑 إسعافات أولية وطبية\"", "\"has_vehicle\":1", "\"vol_type\":\"individual\""))
            assertTrue(sent, sent.contains(field))
        // A volunteer body carries no entity fields.
        assertFalse(sent, sent.contains("org_name") || sent.contains("entity_type"))
        assertFalse(runBlocking { prefs.isLoggedIn().first() })

        TestApi.serve(mapOf("register.php" to { TestApi.json(user("tok-5", 5)) }))
        click("تسجيل الحساب كمستخدم 📲")
        rule.waitUntil(10_000) { dashboardTabSelected() }
        assertEquals("tok-5", runBlocking { prefs.authToken.first() })
        assertEquals("tok-5", NetworkClient.userToken)
        // The user id from the reply is stored along with the token.
        assertEquals(5, runBlocking { prefs.getUserId().first() })
    }

    @Test
    fun entityRegistrationSendsItsTypeAndOrganisationWithoutTheVolunteerDetails() {
        TestApi.serve(mapOf("register.php" to { TestApi.json(user("tok-6", 6)) }))
        open("register")
        click("🤝 متطوع / محل")
        // A national id is typed while the volunteer type is chosen. The entity body must leave it
        // out.
        type("رقم الهوية الوطنية / السجل التجاري", "119900")
        click("🏛️ جهة / مؤسسة")
        type("الاسم الرسمي للجهة / المؤسسة", "منفذ رأس اجدير")
        click("🛂 منفذ حدودي / نقطة تفتيش")
        type("الاسم الرسمي للضابط / المسؤول *", "علي سالم")
        type("رقم الهاتف المسجل (تمهيداً لتحديد المنطقة) *", "0921234567")
        type("كلمة السر (6 خانات صحيحة فأكثر) *", "secret1")
        click("تسجيل الحساب كمستخدم 📲")
        rule.waitUntil(10_000) { dashboardTabSelected() }
        val sent = body(TestApi.requestsTo("register.php").single())
        assertTrue(sent, sent.contains("\"role\":\"entity\"") && sent.contains("\"org_name\":\"منفذ رأس اجدير\"") &&
            sent.contains("\"entity_type\":\"border_outlet\""))
        // Switching to the entity type drops the volunteer-only fields from the body.
        assertFalse(sent, sent.contains("national_id") || sent.contains("skills"))
    }

    /**
     * The chat endpoint answers with a `success` flag rather than the `status` envelope used
     * elsewhere.
     */
    private fun serveLoginAndChat() = TestApi.serve(mapOf(
        "login.php" to { _ -> TestApi.json(user("tok-7", 7)) },
        "ops-chat.php" to { _ -> TestApi.json("""{"success":true,"user_id":7,"messages":[{"id":1,"sender_id":7,"sender_type":"ops_room","message":"نتابع البلاغ"}]}""") },
    ))

    private fun logIn() {
        type("البريد الإلكتروني أو رقم الهاتف", "ali@ainhum.ly")
        type("كلمة السر", "secret1")
        click("دخول 🔑")
    }

    @Test
    fun chatAsksToLogInWhenLoggedOutAndListsTheMessagesOnceLoggedInFromIt() {
        open("opsChat")
        waitForText("يرجى تسجيل الدخول للتواصل مع غرفة العمليات")
        // A logged-out chat makes no request.
        assertTrue(TestApi.requestsTo("ops-chat.php").isEmpty())
        serveLoginAndChat()
        rule.onNodeWithText("تسجيل الدخول 🔑").performClick()
        logIn()
        // The login from the chat's own button leads back to the chat, which now loads.
        waitForText("نتابع البلاغ")
        // The chat is fetched with the user id from the login reply.
        assertEquals("user_id=7", TestApi.requestsTo("ops-chat.php").single().requestUrl!!.query)
        rule.onNodeWithText("الدردشة").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("نتابع البلاغ").assertExists()
        // Moving to the chat tab keeps the messages, and the dashboard tab is not marked.
        assertFalse(dashboardTabSelected())
    }

    @Test
    fun chatTabListsTheMessagesAfterALoginFromTheLoginTab() {
        open("opsChat")
        waitForText("يرجى تسجيل الدخول للتواصل مع غرفة العمليات")
        serveLoginAndChat()
        rule.onNodeWithText("دخول").performClick()
        logIn()
        // Logging in from the login tab lands on the dashboard, not back on the chat.
        rule.waitUntil(10_000) { dashboardTabSelected() }
        rule.onNodeWithText("الدردشة").performClick()
        waitForText("نتابع البلاغ")
        // Opening the chat tab made exactly one chat request.
        assertEquals(1, TestApi.requestsTo("ops-chat.php").size)
    }

    @Test
    fun chatRetriesAfterAnErrorListsMessagesAndSendsOneWithAFile() {
        // A stored user with a token, but no route for the chat yet, so its first load fails with
        // HTTP 404.
        runBlocking { prefs.saveUser(LoginResponse(token = "tok-7", userId = 7, name = "سالم", role = "citizen")) }
        open("opsChat")
        waitForText("HTTP 404", substring = true)

        val messages = mutableListOf(
            """{"id":1,"sender_id":7,"sender_type":"user","sender_name":"سالم","message":"أين وصل البلاغ؟"}""",
            """{"id":2,"sender_id":7,"sender_type":"ops_room","sender_name":"غرفة العمليات","message":"نتابع البلاغ"}"""
        )
        // A POST appends a third message, so the reload after sending returns it.
        TestApi.serve(mapOf("ops-chat.php" to { r ->
            if (r.method == "POST") messages += """{"id":3,"sender_id":7,"sender_type":"user","message":"شكراً"}"""
            TestApi.json("""{"success":true,"user_id":7,"messages":[${messages.joinToString(",")}]}""")
        }))
        rule.onNodeWithText("إعادة المحاولة").performClick()
        waitForText("أين وصل البلاغ؟")
        // Only the retry's GET is expected once the new routes are in place.
        assertEquals("user_id=7", TestApi.requestsTo("ops-chat.php").single().requestUrl!!.query)
        // Own messages (this user's id and sender type "user") sit on the other side.
        val own = rule.onNodeWithText("أين وصل البلاغ؟").fetchSemanticsNode().boundsInRoot.left
        val ops = rule.onNodeWithText("نتابع البلاغ").fetchSemanticsNode().boundsInRoot.left
        // The own bubble's left edge lies further right than the ops room's.
        assertTrue("own $own, ops $ops", own > ops)

        // A file with known text, so its bytes can be found in the multipart body.
        val picked = File(rule.activity.cacheDir, "picked.txt").apply { writeText("photo-bytes") }
        rule.onNodeWithContentDescription("إرفاق ملف").performClick()
        // Answers the picker on the UI thread through the activity shadow, with the file's URI as
        // the result.
        rule.runOnUiThread {
            val shadow = shadowOf(rule.activity)
            val request = shadow.peekNextStartedActivityForResult().intent
            assertEquals(Intent.ACTION_GET_CONTENT, request.action)
            shadow.receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        rule.onNode(hasSetTextAction()).performTextInput("شكراً")
        rule.onNodeWithContentDescription("إرسال").performClick()
        // The field is cleared on send, so the text shows again only in the reloaded list.
        waitForText("شكراً")
        // Sending posts once and then reloads the list with a GET.
        assertEquals(listOf("GET", "POST", "GET"), TestApi.requestsTo("ops-chat.php").map { it.method })
        val post = TestApi.requestsTo("ops-chat.php")[1]
        val sent = body(post)
        assertTrue(post.getHeader("Content-Type")!!.startsWith("multipart/form-data"))
        // Each form field is its own multipart part. The attachment's filename begins with
        // `ops_chat_`.
        for (part in listOf("name=\"user_id\"\r\n", "name=\"sender_type\"\r\n", "name=\"message\"\r\n", "name=\"file\"; filename=\"ops_chat_"))
            assertTrue(part, sent.contains(part))
        // The `user_id` part's value is the bare 7 between the blank line and the part's closing
        // CRLF.
        assertTrue(sent.contains("شكراً") && sent.contains("photo-bytes") && sent.contains("\r\n\r\n7\r\n"))

        // A refused send shows the server's reason.
        TestApi.serve(mapOf("ops-chat.php" to { _ -> TestApi.json("""{"success":false,"message":"الرسالة فارغة أو طويلة جداً"}""") }))
        rule.onNode(hasSetTextAction()).performTextInput("مرحبا")
        rule.onNodeWithContentDescription("إرسال").performClick()
        // A `success:false` reply shows its `message`.
        waitForText("الرسالة فارغة أو طويلة جداً")
    }
}
