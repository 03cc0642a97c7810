/*
 * Represents the home screen as loading, an error message, or loaded content, where alerts and
 * partners default to empty lists when only notices are supplied.
 */
package com.example.wherearethey.ui

import com.example.wherearethey.data.model.AmberAlert
import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.data.model.PartnerEntity

sealed interface HomeUiState {
    data object Loading : HomeUiState
    data class Success(
        val notices: List<NoticeItem>,
        val alerts: List<AmberAlert> = emptyList(),
        val partners: List<PartnerEntity> = emptyList()
    ) : HomeUiState
    data class Error(val message: String) : HomeUiState
}
