/*
 * Maps a list index to the key the supplied function gives the partner at that position.
 */
package com.example.wherearethey.ui.components

import com.example.wherearethey.data.model.PartnerEntity

internal class PartnerKeyAt(
    private val key: (PartnerEntity) -> Any,
    private val items: List<PartnerEntity>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
