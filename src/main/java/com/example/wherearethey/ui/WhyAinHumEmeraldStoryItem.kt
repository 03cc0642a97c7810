/*
 * Holds a composable lazy-list item that always renders a WhyStoryCard with the AinEmerald theme
 * value and one fixed text written as Unicode escapes.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.wherearethey.ui.theme.AinEmerald

/**
 * Typed as a LazyItemScope extension lambda so it can be passed straight in as a lazy list item's
 * content. It takes no parameters, so every use shows the same card.
 */
internal val whyAinHumEmeraldStoryItem: @Composable LazyItemScope.() -> Unit = {
    WhyStoryCard(
        AinEmerald,
        "\u0625\u0646\u0646\u0627 \u0646\u0624\u0645\u0646 \u0628\u0623\u0646 \u0643\u0644 \u0633\u0627\u0639\u0629 \u0645\u0647\u0645\u0629\u060c \u0648\u0643\u0644 \u062f\u0642\u064a\u0642\u0629 \u0642\u062f \u062a\u0642\u0648\u062f \u0625\u0644\u0649 \u0627\u0644\u0639\u062b\u0648\u0631 \u0639\u0644\u0649 \u0634\u062e\u0635 \u0645\u0641\u0642\u0648\u062f."
    )
}
