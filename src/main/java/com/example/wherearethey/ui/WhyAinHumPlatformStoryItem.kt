/*
 * Renders one lazy-list item: a WhyStoryCard with an AinCyan border and a fixed Arabic paragraph.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.wherearethey.ui.theme.AinCyan

object WhyAinHumPlatformStoryItem {
    @Composable
    fun LazyItemScope.Content() {
                    // The text is hard-coded, not read from string resources, so changing it means
                    // editing this call.
                    WhyStoryCard(
                        borderColor = AinCyan,
                        text = "إن هذه المنصة لا تمثل مجرد تطبيق إلكتروني، بل تمثل إيمانًا بأن المجتمع بأكمله يستطيع أن يكون شريكًا في إنقاذ الأرواح، وأن التكنولوجيا يمكن أن تختصر الوقت، وتجمع المعلومات، وتمنح الأمل لعائلة تنتظر خبرًا يبدد قلقها."
                    )
                
    }
}
