/*
 * Represents the notice detail screen as exactly one of three states: still loading, a loaded
 * notice with server matches defaulting to empty, or an error message.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.MatchResult
import com.example.wherearethey.data.model.NoticeDetailData

sealed interface NoticeDetailUiState {
    data object Loading : NoticeDetailUiState
    data class Success(
        val data: NoticeDetailData,
        val matches: List<MatchResult> = emptyList() // قائمة المطابقات من السيرفر
    ) : NoticeDetailUiState
    data class Error(val message: String) : NoticeDetailUiState
}
