package com.example.wherearethey.ui

import kotlin.jvm.internal.Lambda

// Default key provider for the notice list items: always yields no key.
object BorderNoticeDefaultKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    /**
     * Returning null for every item means list items are keyed by position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
