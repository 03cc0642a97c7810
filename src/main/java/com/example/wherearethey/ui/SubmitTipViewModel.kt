/*
 * Sends a tip for the notice code fixed at construction through NoticeRepository and reports
 * progress in one StateFlow that starts at Idle. Each submitTip call launches a coroutine that
 * moves the state to Loading and then to Success or Error.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wherearethey.data.repository.NoticeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

/**
 * ViewModel لشاشة إضافة نصيحة: يرسل النصيحة عبر NoticeRepository.
 * يدعم الإحداثيات (lat/lng)، صورة اختيارية، رقم التواصل، ووصف الموقع.
 */
class SubmitTipViewModel(
    private val repository: NoticeRepository,
    private val noticeCode: String
) : ViewModel() {

    /**
     * Only this ViewModel writes the state, and the UI reads it through the read-only uiState view
     * below.
     */
    private val _uiState = MutableStateFlow<SubmitTipUiState>(SubmitTipUiState.Idle)
    val uiState: StateFlow<SubmitTipUiState> = _uiState.asStateFlow()

    fun submitTip(
        content: String,
        locationDescription: String,
        contactPhone: String,
        lat: Double,
        lng: Double,
        photo: MultipartBody.Part? = null
    ) {
        viewModelScope.launch {
            // Each call launches its own coroutine, so if calls overlap, whichever request
            // finishes last sets the final state.
            _uiState.value = SubmitTipUiState.Loading
            try {
                val response = repository.submitTip(
                    noticeCode,
                    content,
                    locationDescription,
                    contactPhone,
                    lat,
                    lng,
                    photo
                )
                // Only the exact status "success" counts as success; any other status becomes
                // Error with the response message, or "Submission failed" if that message is null.
                if (response.status == "success") {
                    _uiState.value = SubmitTipUiState.Success
                } else {
                    _uiState.value = SubmitTipUiState.Error(response.message ?: "Submission failed")
                }
            } catch (e: Exception) {
                // A thrown exception, such as a failure inside the repository call, also ends in
                // Error, using "Connection error" when the exception has no message.
                _uiState.value = SubmitTipUiState.Error(e.message ?: "Connection error")
            }
        }
    }
}
