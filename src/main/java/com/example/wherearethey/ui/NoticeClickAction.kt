/*
 * Builds a no-argument click handler that forwards the given notice's id to the supplied callback.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.NoticeItem

internal fun noticeClickAction(
    onNoticeClick: (Int) -> Unit,
    notice: NoticeItem,
): () -> Unit = { onNoticeClick(notice.id) }
