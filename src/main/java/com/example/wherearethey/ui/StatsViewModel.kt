/*
 * Loads platform statistics from the remote API and exposes the result as a StatsUiState flow.
 * Construction starts the first fetch, and fetchStats can be called again to retry, with each call
 * resetting the state to Loading first.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wherearethey.data.remote.NetworkClient

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StatsViewModel : ViewModel() {

    /**
     * Starts as Loading, so observers have a state before the first request finishes.
     */
    private val _uiState = MutableStateFlow<StatsUiState>(StatsUiState.Loading)
    val uiState: StateFlow<StatsUiState> = _uiState.asStateFlow()

    init {
        fetchStats()
    }

    fun fetchStats() {
        viewModelScope.launch {
            _uiState.value = StatsUiState.Loading
            try {
                val response = NetworkClient.apiService.getPlatformStats()
                val data = response.data
                // A success status with null data still becomes an error, because Success needs
                // non-null data.
                if (response.status == "success" && data != null) {
                    _uiState.value = StatsUiState.Success(data)
                } else {
                    _uiState.value = StatsUiState.Error(
                        response.message ?: "تعذر جلب الإحصائيات"
                    )
                }
            } catch (e: Exception) {
                // Unknown-host and timeout errors get fixed user messages, and other exceptions
                // use their own message or a fixed fallback.
                val message = when (e) {
                    is UnknownHostException -> "تعذر الاتصال بالخادم. تأكد من اتصالك بالإنترنت."
                    is SocketTimeoutException -> "انتهت مهلة الاتصال. حاول مرة أخرى."
                    else -> e.message ?: "حدث خطأ غير متوقع"
                }
                _uiState.value = StatsUiState.Error(message)
            }
        }
    }
}
