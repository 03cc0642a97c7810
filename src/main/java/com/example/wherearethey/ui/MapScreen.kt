package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

// SKELETON (issue 8)
@Composable
internal fun mapContent(navController: NavHostController) {}

@Composable
fun CompactFilterChip(label: String, selected: Boolean, onClick: () -> Unit) {}

@Composable
internal fun statsContent() {}
