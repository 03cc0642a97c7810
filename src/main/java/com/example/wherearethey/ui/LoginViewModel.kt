/*
 * Runs a login request and reports its progress as a LoginUiState. login checks its input before
 * it launches anything, then calls the shared NetworkClient API in a coroutine. On success it sets
 * the client's token, saves the user and only then publishes Success. A failed call or an
 * unsuccessful response becomes Error with a message.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.model.LoginRequest
import com.example.wherearethey.data.remote.NetworkClient

import java.net.UnknownHostException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LoginViewModel(private val userPreferences: UserPreferences) : ViewModel() {
    private val _uiState = MutableStateFlow<LoginUiState>(LoginUiState.Idle)
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun login(identifier: String, password: String) {
        // Blank fields fail at once with no request, so Loading is never shown; an identifier of
        // only spaces counts as blank.
        if (identifier.isBlank() || password.isBlank()) {
            _uiState.value = LoginUiState.Error("يرجى ملء جميع الحقول المطلوبة")
            return
        }
        viewModelScope.launch {
            _uiState.value = LoginUiState.Loading
            try {
                // Only the identifier is trimmed; the password is sent as typed.
                val response = NetworkClient.apiService.login(LoginRequest(identifier.trim(), password))
                if (response.status == "success" && response.data != null) {
                    // Update NetworkClient token globally
                    NetworkClient.userToken = response.data.token
                    
                    // Persist to local storage
                    userPreferences.saveUser(response.data)
                    
                    // Success is published after the token and the saved user are in place, so a
                    // screen that reacts to it can rely on both.
                    _uiState.value = LoginUiState.Success(response.data)
                } else {
                    _uiState.value = LoginUiState.Error(response.message ?: "فشل تسجيل الدخول")
                }
            } catch (e: Exception) {
                // Only an unknown host gets its own message; any other exception shows its message
                // or a fixed fallback.
                val errorMessage = when (e) {
                    is UnknownHostException -> "تعذر الاتصال بالخادم. تأكد من اتصالك بالإنترنت."
                    else -> e.message ?: "خطأ في الاتصال"
                }
                _uiState.value = LoginUiState.Error(errorMessage)
            }
        }
    }
}
