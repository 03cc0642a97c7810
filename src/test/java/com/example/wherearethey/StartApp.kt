package com.example.wherearethey

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (see README), not a test: Robolectric is the Android host here. It launches
 * MainActivity against the API that AINHUM_API_URL names, lets the splash finish and saves what
 * the screen shows to target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Moves the Compose clock by start.wait.ms, 4000 ms by default, so the splash finishes.
        rule.mainClock.advanceTimeBy(System.getProperty("start.wait.ms", "4000").toLong())
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        // NATIVE graphics mode makes draw() paint real pixels into this bitmap.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File(System.getProperty("start.png", "target/screen.png"))
        // PNG is lossless, so the quality of 100 is ignored.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved the screen to ${out.absolutePath}")
    }
}
