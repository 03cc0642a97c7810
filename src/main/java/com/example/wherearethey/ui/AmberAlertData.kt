package com.example.wherearethey.ui

/**
 * An alert waiting to be shown as a dialog; noticeId opens that notice's detail.
 */
data class AmberAlertData(
    val title: String,
    val body: String,
    val noticeId: String?,
    val photoUrl: String?
)
