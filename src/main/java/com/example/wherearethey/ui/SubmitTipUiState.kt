package com.example.wherearethey.ui

/**
 * حالة واجهة إرسال نصيحة: خمول، تحميل، نجاح، خطأ
 */
sealed interface SubmitTipUiState {
    data object Idle : SubmitTipUiState
    data object Loading : SubmitTipUiState
    data object Success : SubmitTipUiState
    /**
     * Holds display text; callers always supply a fallback when the server gives none.
     */
    data class Error(val message: String) : SubmitTipUiState
}
