/*
 * Maps a list index to its item's content type by applying the given function; out-of-range
 * indexes throw.
 */
package com.example.wherearethey.ui.components

import com.example.wherearethey.data.model.PartnerEntity

internal class PartnerContentTypeAt(
    private val contentType: (PartnerEntity) -> Any?,
    private val items: List<PartnerEntity>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
