/*
 * Click handler that opens the partner's link URL with an ACTION_VIEW intent from the given
 * context.
 */
package com.example.wherearethey.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.example.wherearethey.data.model.PartnerEntity

internal class PartnerLinkClick(
    private val partner: PartnerEntity,
    private val context: Context
) : () -> Unit {
        override fun invoke() {
            // Null, empty and "#" links do nothing, and any exception from parsing or launching is
            // caught and ignored.
            if (!partner.linkUrl.isNullOrEmpty() && partner.linkUrl != "#") {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(partner.linkUrl))
                    context.startActivity(intent)
                } catch (e: Exception) {
                }
            }
        }
}
