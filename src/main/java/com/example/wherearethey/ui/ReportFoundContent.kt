/*
 * Shows the report screen on a chosen tab, backed by a view model built from the given repository;
 * both back and dismiss pop the navigation stack.
 */
package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

/** Found report flow. */
@Composable
internal fun reportFoundContent(
    navController: NavHostController,
    repository: NoticeRepository,
    initialTab: String = "found",
) {
    // viewModel() returns the instance already stored for this owner, so the factory runs only
    // when none exists and a later repository argument is ignored.
    val reportViewModel: ReportViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create ignores modelClass and always builds a
            // ReportViewModel.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ReportViewModel(repository) as T
        },
    )
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    val onDismiss = remember(navController) { { navController.popBackStack(); Unit } }
    ReportScreen(
        initialTab = initialTab,
        viewModel = reportViewModel,
        onBack = onBack,
        onDismiss = onDismiss,
    )
}
