/*
 * Connects the medical scanner screen to navigation: back pops the stack, and picking a notice
 * opens its detail route.
 */
package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

@Composable
internal fun medicalScannerContent(
    navController: NavHostController,
) {
    // popBackStack's Boolean result is discarded so onBack has type () -> Unit.
    val onBack = remember(navController) { { navController.popBackStack(); Unit } }
    val onNoticeClick = remember(navController) {
        { noticeId: Int ->
            navController.navigate(Screen.NoticeDetail.createRoute(noticeId))
        }
    }
    MedicalScannerScreen(onBack = onBack, onNoticeClick = onNoticeClick)
}
