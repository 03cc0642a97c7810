/*
 * Login screen states: Idle, Loading during a request, then Success with the response or Error
 * with a message.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.LoginResponse

sealed interface LoginUiState {
    data object Idle : LoginUiState
    data object Loading : LoginUiState
    data class Success(val data: LoginResponse) : LoginUiState
    data class Error(val message: String) : LoginUiState
}
