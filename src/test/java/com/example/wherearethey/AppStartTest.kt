/*
 * Checks that a plain launch of MainActivity shows the splash emoji. `init` installs an empty
 * route table before the rule starts the activity, so start-up calls already see TestApi.
 */
package com.example.wherearethey

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    init {
        TestApi.serve(emptyMap())
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launchShowsTheSplash() {
        rule.onNodeWithText("🔍").assertExists()
    }
}
