/*
 * Draws one row of a vertical timeline: a dot with an optional connector line on the left, and a
 * timestamp above a rounded content card on the right. The row reads its data straight from the
 * shared UI state by index rather than taking a single update, so the caller must pass a Success
 * state and an index that is valid in its updates list. Apart from that, the row keeps no state of
 * its own.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wherearethey.data.model.Tip
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinGlassBorder
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary

/**
 * One entry of the "Timeline" feed on the family portal. Each item is a [Tip].
 */
@Composable
internal fun LazyItemScope.UpdateItem(state: FamilyPortalUiState, idx: Int) {
    // The cast is unchecked. A non-Success state throws ClassCastException, and an out-of-range
    // idx throws IndexOutOfBoundsException.
    val update = (state as FamilyPortalUiState.Success).data.updates[idx]
    // For example, with 3 updates only idx 2 counts as last, so rows 0 and 1 draw the connector
    // and row 2 does not.
    val isLast = idx == state.data.updates.size - 1

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Timeline indicator
        Column(
            modifier = Modifier.width(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .clip(CircleShape)
                    .background(AinCyan),
            )
            if (!isLast) {
                // The connector has a fixed 70dp height that does not follow the card's real
                // height, so it may not meet the next dot exactly.
                Box(
                    modifier = Modifier
                        .width(2.dp)
                        .height(70.dp)
                        .background(AinBorder),
                )
            }
        }
        
        Spacer(modifier = Modifier.width(12.dp))
        
        // The 24dp bottom padding sets the gap between consecutive entries.
        Column(
            modifier = Modifier
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null createdAt gives an empty line, so the spacer and card keep their position.
            // The string is shown as stored, with no date formatting.
            Text(
                text = update.createdAt ?: "",
                color = AinTextSecondary,
                fontSize = 12.sp,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Clip, background and border all use the same 12dp shape so their corners match.
            // Padding comes last so that it insets only the text.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(AinGlassSurface)
                    .border(1.dp, AinGlassBorder, RoundedCornerShape(12.dp))
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // A null content renders an empty card.
                Text(
                    text = update.content ?: "",
                    color = AinTextPrimary,
                    fontSize = 14.sp,
                )
            }
        }
    }
}
