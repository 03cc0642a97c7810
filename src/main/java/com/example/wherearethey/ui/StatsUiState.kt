/*
 * Models the three states of the statistics screen: loading, loaded data, or an error message.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.StatsData

sealed interface StatsUiState {
    data object Loading : StatsUiState
    data class Success(val data: StatsData) : StatsUiState
    data class Error(val message: String) : StatsUiState
}
