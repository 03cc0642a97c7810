/*
 * Shows partners as a lazy horizontal row spaced 8dp apart, one rounded, bordered box per partner.
 * Each item's key and content type come from helper factories that receive the same list. The
 * click handler is built by PartnerLinkClick from the partner and the composition's context. The
 * box's body is the composable that PartnerItemContent returns. Rows are addressed by index, so
 * the count and every lookup read the same `partners` list.
 */
package com.example.wherearethey.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.wherearethey.data.model.PartnerEntity
import com.example.wherearethey.ui.theme.AinGlassBorder
import com.example.wherearethey.ui.theme.AinTextPrimary

/** Horizontal strip of partners; tapping one opens its link. */
@Composable
internal fun PartnersList(partners: List<PartnerEntity>) {
    // Read once at composition, so every item's click handler is built with the same context that
    // LocalContext supplies here.
    val context = LocalContext.current
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Slots are addressed by index. The key factory gets a lambda that picks `id` from a
        // partner, so item identity follows the partner rather than its position when the list
        // changes.
        items(
            count = partners.size,
            key = PartnerKeyAt({ it.id }, partners),
            contentType = PartnerContentTypeAt(PartnerDefaultContentType, partners)
        ) { index ->
            val partner = partners[index]
            // The clip and the border use the same 12dp shape, and the clip comes first, so the
            // dark background is cut to the rounded outline that the border then draws over.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(AinTextPrimary) // PartnerItemContent writes in white
                    .border(1.dp, AinGlassBorder, RoundedCornerShape(12.dp))
                    .clickable(onClick = PartnerLinkClick(partner, context))
            ) {
                // PartnerItemContent returns a composable lambda, and the trailing `()` invokes it
                // inside the box.
                PartnerItemContent(partner)()
            }
        }
    }
}
