package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

// SKELETON (issue 5)
@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel,
    onNoticeClick: (Int) -> Unit,
    onReportMissing: () -> Unit,
    onReportFound: () -> Unit,
    onWhyAinHum: () -> Unit,
    isMedicalUser: Boolean,
    onMedicalScanner: () -> Unit,
) {}
