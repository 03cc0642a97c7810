/*
 * Returns null for every partner, giving all items one shared content type.
 */
package com.example.wherearethey.ui.components

import com.example.wherearethey.data.model.PartnerEntity

internal object PartnerDefaultContentType : (PartnerEntity) -> Any? {
    override fun invoke(item: PartnerEntity): Any? {
        return null
    }
}
