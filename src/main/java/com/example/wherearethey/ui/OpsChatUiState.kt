/*
 * Screen states for the operator chat; Success pairs the loaded messages with the signed-in user's
 * id.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.OpsChatMessage

sealed interface OpsChatUiState {
    data object Loading : OpsChatUiState
    data class Success(
        val messages: List<OpsChatMessage>,
        val userId: Int
    ) : OpsChatUiState
    data object RequireLogin : OpsChatUiState
    data class Error(val message: String) : OpsChatUiState
}
