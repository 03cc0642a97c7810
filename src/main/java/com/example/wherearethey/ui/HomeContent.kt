/*
 * Wires the home screen to navigation. Each shortcut becomes a callback that pushes its screen's
 * route onto the nav controller. The callbacks, the view model and the medical-user flag are then
 * passed to HomeScreen, which decides when to invoke them.
 */
package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

/** Home screen with shortcuts to notices, reports and the medical scanner. */
@Composable
internal fun homeContent(
    homeViewModel: HomeViewModel,
    navController: NavHostController,
    isMedicalUser: Boolean,
) {
    // remember keyed on navController keeps the same lambda across recompositions until the
    // controller changes; createRoute turns the notice id into the detail route.
    val onNoticeClick = remember(navController) {
        { noticeId: Int -> navController.navigate(Screen.NoticeDetail.createRoute(noticeId)); Unit }
    }
    val onReportMissing = remember(navController) {
        { navController.navigate(Screen.ReportMissing.route); Unit }
    }
    val onReportFound = remember(navController) {
        { navController.navigate(Screen.ReportFound.route); Unit }
    }
    val onWhyAinHum = remember(navController) {
        { navController.navigate(Screen.WhyAinHum.route); Unit }
    }
    val onMedicalScanner = remember(navController) {
        { navController.navigate(Screen.MedicalScanner.route); Unit }
    }
    HomeScreen(
        homeViewModel = homeViewModel,
        onNoticeClick = onNoticeClick,
        onReportMissing = onReportMissing,
        onReportFound = onReportFound,
        onWhyAinHum = onWhyAinHum,
        isMedicalUser = isMedicalUser,
        onMedicalScanner = onMedicalScanner,
        onFamilyPortal = { navController.navigate(Screen.FamilyPortal.route) },
    )
}
