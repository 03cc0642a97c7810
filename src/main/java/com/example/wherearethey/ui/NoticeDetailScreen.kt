package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

// SKELETON (issue 6)
@Composable
internal fun noticeDetailContent(navController: NavHostController, repository: NoticeRepository) {}

@Composable
internal fun submitTipContent(navController: NavHostController, repository: NoticeRepository) {}

@Composable
internal fun familyPortalContent(navController: NavHostController) {}

@Composable
internal fun SuccessHeader(state: FamilyPortalUiState.Success) {}

@Composable
internal fun androidx.compose.foundation.lazy.LazyItemScope.UpdateItem(state: FamilyPortalUiState.Success, index: Int) {}
