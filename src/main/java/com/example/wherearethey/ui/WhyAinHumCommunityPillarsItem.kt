/*
 * Lays out one full-width lazy-list item holding four PillarItem cells as a two-by-two grid: two
 * Rows stacked in a Column. Content extends LazyItemScope, so it can only be called inside a lazy
 * list's item block.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object WhyAinHumCommunityPillarsItem {
    @Composable
    fun LazyItemScope.Content() {
                    // The 10 dp spacing between rows matches the 10 dp between cells, so gaps stay
                    // even both ways; 16 dp side padding insets the grid.
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                            // Weight 1f on both cells splits the row's width, minus its 10 dp gap,
                            // equally, whatever each text's length.
                            PillarItem("👥", "المواطنون", "عين المجتمع اليقظة للإبلاغ", Modifier.weight(1f))
                            PillarItem("🚔", "الجهات الأمنية", "التنسيق والمتابعة الفورية", Modifier.weight(1f))
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                            PillarItem("🏥", "المستشفيات", "توثيق الحالات الطارئة", Modifier.weight(1f))
                            PillarItem("🤝", "المتطوعون", "فرق الاستجابة الميدانية", Modifier.weight(1f))
                        }
                    }
                
    }
}
