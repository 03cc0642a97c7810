/*
 * Fills the missing and found report forms and checks what reaches submit-report.php. Each request
 * body is parsed with OkHttp's MultipartReader into a map from part name to text. A single handler
 * answers from the mutable reply, so one test can switch it to an error before submitting. Other
 * tests check typed values, defaults, toggled choices and a photo picked through a simulated
 * gallery result. They then check the confirmation dialog that follows a successful post.
 */
package com.example.wherearethey

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import okhttp3.MultipartReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream

@RunWith(RobolectricTestRunner::class)
class ReportScreenTest {
    /**
     * The handler reads this when a request arrives, not when the handler is installed, so a test
     * can change it before submitting.
     */
    private var reply = """{"status":"success","message":"تم نشر البلاغ بنجاح","data":{"id":7,"unique_code":"AH-7"}}"""

    init {
        // Installed before the rule below is created, so the handler exists when the activity
        // launches.
        TestApi.serve(mapOf("submit-report.php" to { TestApi.json(reply) }))
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun open(route: String) {
        rule.runOnUiThread { rule.activity.targetScreenState.value = route }
        // The submit button's presence is taken as the sign the form has been shown.
        rule.waitUntil(10_000) { shown(SUBMIT) }
    }

    private fun shown(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * Scrolls first, because the form is longer than the screen.
     */
    private fun type(field: String, value: String) = rule.onNodeWithText(field).performScrollTo().performTextInput(value)

    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /** Submits and returns the sent multipart parts by name. */
    private fun submit(): Map<String, String> {
        tap(SUBMIT)
        rule.waitUntil(10_000) { TestApi.requestsTo("submit-report.php").isNotEmpty() }
        // single also asserts that the form posted only once.
        val request = TestApi.requestsTo("submit-report.php").single()
        // The boundary needed to split the body is read from the Content-Type header.
        val reader = MultipartReader(request.body, request.getHeader("Content-Type")!!.substringAfter("boundary="))
        // The sequence is lazy, so each part's body is read before the next nextPart call, which
        // closes the previous part. nextPart returns null after the last part, which ends the
        // sequence.
        return generateSequence { reader.nextPart() }.associate { part ->
            part.headers["Content-Disposition"]!!.substringAfter("name=\"").substringBefore('"') to part.body.readUtf8()
        }
    }

    @Test
    fun missingReportSendsTypedFieldsAndItsConfirmationGoesBack() {
        open("reportMissing")
        type("الاسم الرباعي الكامل *", "سالم علي محمد")
        // Spaces around the age are trimmed, so 12 is sent.
        type("العمر التقريبي (اختياري)", " 12 ")
        type("المدينة *", "طرابلس")
        type("الوصف العام وملابسات الفقدان *", "يرتدي قميصاً أزرق")
        type("خط العرض Lat (مثال: 32.8872)", "32.8872")
        type("خط الطول Lng (مثال: 13.1913)", "13.1913")
        val parts = submit()
        assertEquals("missing", parts["type"])
        assertEquals("سالم علي محمد", parts["full_name"])
        assertEquals("12", parts["age"])
        assertEquals("طرابلس", parts["city"])
        assertEquals("يرتدي قميصاً أزرق", parts["description"])
        assertEquals("32.8872" to "13.1913", parts["lat"] to parts["lng"])
        // Untouched choices keep their defaults: gender unknown, both broadcast toggles on, the
        // photo not private, and empty photo and social_accounts parts.
        assertEquals(listOf("unknown", "1", "1", "0", "", ""), listOf("gender", "broadcast_amber_alert", "broadcast_social_official", "is_private_photo", "photo", "social_accounts").map { parts[it] })

        // Pressing OK on the confirmation leaves the form.
        rule.waitUntil(10_000) { shown("✅ تم إرسال البلاغ") }
        rule.onNodeWithText("حسناً").performClick()
        rule.waitUntil(10_000) { !shown(SUBMIT) }
    }

    @Test
    fun foundReportSendsTypeFoundWithBadAgeAsZeroAndNoBlankCoordinates() {
        open("reportFound")
        // A non-numeric age is sent as 0.
        type("العمر التقريبي (اختياري)", "عشرة")
        type("المدينة *", "بنغازي")
        type("رقم هاتف للتواصل مع العاثر *", "0912345678")
        val parts = submit()
        assertEquals(listOf("found", "0", "بنغازي", "0912345678"), listOf("type", "age", "city", "contact_phone").map { parts[it] })
        // Blank coordinates are left out entirely, whereas the missing report above sent the typed
        // ones.
        assertFalse(parts.containsKey("lat") || parts.containsKey("lng"))
    }

    @Test
    fun choicesLinksNeedsAndPickedPhotoAreSent() {
        open("reportMissing")
        tap("👩 أنثى")
        type("📘 رابط حساب فيسبوك (Facebook)", "fb.com/salma")
        type("🐦 رابط حساب تويتر / X", "x.com/salma")
        tap("🧩 طيف توحد")
        tap("🦯 كبار السن")
        tap("🚨 بث تنبيه أمبر (Amber Alert) في المدينة")
        tap("🔒 صورة خاصة (تظهر للجهات المختصة فقط)")
        val uri = Uri.parse("content://gallery/photo/1")
        // Registers bytes for the URI, so reading the picked photo returns them.
        shadowOf(rule.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream("JPEG-BYTES".toByteArray()))
        tap("📷 إرفاق صورة من المعرض (اختياري)")
        rule.runOnUiThread {
            val shadow = shadowOf(rule.activity)
            // Answers the intent the tap started with RESULT_OK and the URI, as a gallery would.
            shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        }
        rule.waitUntil(10_000) { shown("📷 تم اختيار صورة (اضغط للتغيير)") }
        val parts = submit()
        assertEquals("female", parts["gender"])
        // The two links are joined with a newline, in the order of their fields.
        assertEquals("fb.com/salma\nx.com/salma", parts["social_accounts"])
        // Compared as a set, since the order of the needs is not asserted.
        assertEquals(setOf("autism", "elderly"), parts["special_needs"]!!.split(",").toSet())
        // Tapping toggles these: amber alert goes from its default 1 to 0 and the private photo
        // from 0 to 1. Social official was not tapped and stays 1.
        assertEquals(listOf("0", "1", "1"), listOf("broadcast_amber_alert", "is_private_photo", "broadcast_social_official").map { parts[it] })
        assertEquals("JPEG-BYTES", parts["photo"])
    }

    @Test
    fun serverErrorShowsItsMessage() {
        reply = """{"status":"error","message":"المدينة مطلوبة"}"""
        open("reportMissing")
        // The returned parts are ignored; submit is used only to press the button and wait for the
        // post.
        submit()
        rule.waitUntil(10_000) { shown("المدينة مطلوبة") }
        // An error status must not bring up the confirmation dialog.
        assertFalse(shown("✅ تم إرسال البلاغ"))
    }

    private companion object {
        const val SUBMIT = "🚀 إرسال البلاغ"
    }
}
