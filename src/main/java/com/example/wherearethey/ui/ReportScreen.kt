package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

import androidx.compose.ui.text.input.KeyboardType

// SKELETON (issue 7)
sealed interface ReportUiState {
    data object Idle : ReportUiState
    data object Loading : ReportUiState
    data object Success : ReportUiState
    data class Error(val message: String) : ReportUiState
}

@Composable
internal fun reportMissingContent(navController: NavHostController, repository: NoticeRepository) {}

@Composable
fun ReportScreen(initialTab: String, viewModel: ReportViewModel, onBack: () -> Unit, onDismiss: () -> Unit) {}

@Composable
fun DarkReportTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String = "",
    placeholder: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    minLines: Int = 1,
) {}

@Composable
fun DaytimeMapPinPicker(lat: String, lng: String, onPositionChanged: (Double, Double) -> Unit) {}

@Composable
fun ChoiceLabelContent(isChecked: Boolean, label: String) {}

@Composable
fun UrgentMedicationContent(medicationName: androidx.compose.runtime.MutableState<String>) {}
