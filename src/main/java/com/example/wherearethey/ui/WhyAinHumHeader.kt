package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

import androidx.compose.foundation.lazy.LazyItemScope

// SKELETON (issue 5)
@Composable
internal fun LazyItemScope.whyAinHumHeader(onBack: () -> Unit, heartScale: Float) {}

@Composable
internal fun LazyItemScope.whyAinHumFooter(heartScale: Float, isDark: Boolean) {}
