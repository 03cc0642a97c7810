/*
 * Holds the result of account registration as a StateFlow that the screen observes. register runs
 * on viewModelScope and moves the state from Idle to Loading, then to Success or Error. On success
 * it stores the returned token on NetworkClient and saves the returned user through
 * UserPreferences before publishing Success, so a new account ends up stored the same way as a
 * login.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.model.RegisterRequest
import com.example.wherearethey.data.remote.NetworkClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RegisterViewModel(private val userPreferences: UserPreferences) : ViewModel() {
    /**
     * Only this class writes the mutable flow; the screen sees it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow<RegisterUiState>(RegisterUiState.Idle)
    val uiState: StateFlow<RegisterUiState> = _uiState

    /** A new account is logged in at once, stored the same way as a login. */
    fun register(request: RegisterRequest) {
        viewModelScope.launch {
            _uiState.value = RegisterUiState.Loading
            try {
                val response = NetworkClient.apiService.register(request)
                // Both a "success" status and a non-null data body are needed; otherwise the
                // server's message, or a fixed fallback text, becomes the error.
                if (response.status == "success" && response.data != null) {
                    // The token and saved user are set before Success is published, so anything
                    // reacting to Success finds them already in place.
                    NetworkClient.userToken = response.data.token
                    userPreferences.saveUser(response.data)
                    _uiState.value = RegisterUiState.Success(response.data)
                } else {
                    _uiState.value = RegisterUiState.Error(response.message ?: "فشل إنشاء الحساب")
                }
            } catch (e: Exception) {
                // Any exception from the call or the save becomes Error, using its message or a
                // fixed connection-error text when the message is null.
                _uiState.value = RegisterUiState.Error(e.message ?: "خطأ في الاتصال")
            }
        }
    }
}
