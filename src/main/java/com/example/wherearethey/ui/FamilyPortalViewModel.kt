/*
 * Looks up a code through the remote API and publishes progress as a FamilyPortalUiState stream
 * that starts at Idle; each search moves it to Loading, then to Success or Error.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wherearethey.data.remote.NetworkClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FamilyPortalViewModel : ViewModel() {
    private val _uiState = MutableStateFlow<FamilyPortalUiState>(FamilyPortalUiState.Idle)
    val uiState: StateFlow<FamilyPortalUiState> = _uiState.asStateFlow()

    fun searchCode(code: String) {
        // Blank input returns without touching state, so the screen keeps whatever result it
        // already shows.
        if (code.isBlank()) return
        
        viewModelScope.launch {
            _uiState.value = FamilyPortalUiState.Loading
            try {
                val response = NetworkClient.apiService.getFamilyPortal(code.trim())
                // Success needs both the exact status string and non-null data; any other reply
                // becomes Error with the server message or a fixed fallback.
                if (response.status == "success" && response.data != null) {
                    _uiState.value = FamilyPortalUiState.Success(response.data)
                } else {
                    _uiState.value = FamilyPortalUiState.Error(
                        response.message ?: "لم يتم العثور على بلاغ بهذه الشفرة"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = FamilyPortalUiState.Error(e.message ?: "خطأ بالاتصال")
            }
        }
    }
}
