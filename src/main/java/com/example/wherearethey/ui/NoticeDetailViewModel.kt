/*
 * Loads one notice's details for a screen and publishes the progress through a state flow that
 * starts as Loading. Loading begins on construction and can be rerun by calling fetchNoticeDetail.
 * Each run resets the state to Loading, fetches the detail, then fetches matches; a failed match
 * request only leaves the match list empty. A detail response that is not success, lacks data, or
 * throws switches to a fallback that searches the general notice list for the same id.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wherearethey.data.model.NoticeDetailData
import com.example.wherearethey.data.remote.NetworkClient
import com.example.wherearethey.data.repository.NoticeRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * مدير حالة شاشة تفاصيل البلاغ ومطابقاته (NoticeDetailViewModel)
 */
class NoticeDetailViewModel(
    private val repository: NoticeRepository,
    private val noticeId: Int
) : ViewModel() {

    private val _uiState = MutableStateFlow<NoticeDetailUiState>(NoticeDetailUiState.Loading)
    val uiState: StateFlow<NoticeDetailUiState> = _uiState.asStateFlow()

    init {
        fetchNoticeDetail()
    }

    fun fetchNoticeDetail() {
        viewModelScope.launch {
            _uiState.value = NoticeDetailUiState.Loading
            try {
                // 1. جلب تفاصيل البلاغ من السيرفر
                val response = repository.getNoticeDetail(noticeId)
                
                // Both conditions are needed: a success status with null data still takes the
                // fallback path rather than building Success.
                if (response.status == "success" && response.data != null) {
                    // 2. جلب المطابقات من السيرفر
                    val matchesResponse = try {
                        // Match failures are caught here so they never reach the outer catch,
                        // which would discard the already loaded detail.
                        NetworkClient.apiService.getMatches(noticeId)
                    } catch (e: Exception) {
                        null
                    }
                    
                    val matches = matchesResponse?.data ?: emptyList()
                    
                    _uiState.value = NoticeDetailUiState.Success(
                        data = response.data,
                        matches = matches
                    )
                } else {
                    tryFallbackNotice()
                }
            } catch (e: Exception) {
                // Silent fallback on parsing or connection errors
                tryFallbackNotice()
            }
        }
    }

    /**
     * Falls back to the requested notice's item in the general notice list, with no candidates or
     * matches. A list without it or any exception ends in Error.
     */
    private suspend fun tryFallbackNotice() {
        try {
            val listResponse = repository.getNotices()
            // Only the items of the returned list are searched; a null data or items field counts
            // the same as not found.
            val requestedNotice = listResponse.data?.items?.firstOrNull { it.id == noticeId }
            
            if (requestedNotice != null) {
                val fallbackData = NoticeDetailData(
                    notice = requestedNotice,
                    matchedCandidates = emptyList()
                )
                _uiState.value = NoticeDetailUiState.Success(fallbackData, emptyList())
            } else {
                _uiState.value = NoticeDetailUiState.Error("عذراً! البلاغ غير موجود أو تم إغلاقه مؤخراً.")
            }
        } catch (e: Exception) {
            _uiState.value = NoticeDetailUiState.Error("عذراً! البلاغ غير موجود أو تعذر جلب البيانات.")
        }
    }
}
