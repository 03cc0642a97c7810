/*
 * Registration screen states; Success holds the server's login response, Error a displayable
 * message.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.LoginResponse

sealed interface RegisterUiState {
    data object Idle : RegisterUiState
    data object Loading : RegisterUiState
    data class Success(val data: LoginResponse) : RegisterUiState
    data class Error(val message: String) : RegisterUiState
}
