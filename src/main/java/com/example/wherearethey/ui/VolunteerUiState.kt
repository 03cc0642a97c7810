/*
 * Gives the volunteer list screen one of three states: loading, a loaded list or an error message.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.VolunteerItem

sealed interface VolunteerUiState {
    data class Success(val list: List<VolunteerItem>) : VolunteerUiState
    data class Error(val message: String) : VolunteerUiState
    data object Loading : VolunteerUiState
}
