/*
 * Adds one item to a lazy list: a filter chip whose label carries the size of the list passed in,
 * shown selected while no radius is chosen.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

import com.example.wherearethey.data.model.MapNotice

// Chip that clears the radius filter and shows the total notice count
internal fun LazyListScope.intelMapAllFilterItem(
    filteredNotices: List<MapNotice>,
    selectedRadiusKmState: MutableState<Double?>
) {
    // Delegating to the caller's MutableState means the click below writes straight into shared
    // state, so other chips reading it recompose.
    var selectedRadiusKm by selectedRadiusKmState
    item {
        // With 7 filtered notices the label reads "الكل (7)".
        CompactFilterChip("الكل (${filteredNotices.size})", selectedRadiusKm == null) { selectedRadiusKm = null }
    }
}
