/*
 * Represents the family portal screen as one of four states: idle, loading, loaded data, or an
 * error message.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.FamilyPortalData

sealed interface FamilyPortalUiState {
    data object Idle : FamilyPortalUiState
    data object Loading : FamilyPortalUiState
    data class Success(val data: FamilyPortalData) : FamilyPortalUiState
    data class Error(val message: String) : FamilyPortalUiState
}
