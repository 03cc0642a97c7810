package com.example.wherearethey.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.ui.graphics.vector.ImageVector

// Define a sealed class to represent the different screens
sealed class Screen(val route: String, val title: String? = null, val icon: ImageVector? = null) {
    /**
     * Screens built with only a route have a null title and icon; any code that lists tabs or menu
     * entries must skip them.
     */
    data object Splash : Screen("splash")
    data object Onboarding : Screen("onboarding")
    data object Home : Screen("home", "الرئيسية", Icons.Default.Home)
    data object Login : Screen("login", "دخول", Icons.Default.Person)
    data object Register : Screen("register") // No title or icon for Register
    data object ReportMissing : Screen("reportMissing") // Screen for reporting missing person
    data object ReportFound : Screen("reportFound") // Screen for reporting found person
    
    data object Dashboard : Screen("dashboard", "لوحة التحكم", Icons.Default.Dashboard)
    data object Map : Screen("map", "الخريطة", Icons.Default.LocationOn)
    data object FamilyPortal : Screen("familyPortal", "بوابة العائلة", Icons.Default.FamilyRestroom)
    data object OpsChat : Screen("opsChat", "الدردشة", Icons.Default.Chat)
    
    // Medical Scanner
    data object MedicalScanner : Screen("medicalScanner")
    
    // Notice Details
    data object NoticeDetail : Screen("noticeDetail/{noticeId}") {
        /**
         * Fills the {noticeId} placeholder, so createRoute(42) gives "noticeDetail/42". The
         * pattern and this builder must keep the same prefix or navigation will not match.
         */
        fun createRoute(noticeId: Int): String = "noticeDetail/$noticeId"
    }

    // Border Outlet & Submit Tip Screens
    data object BorderOutlet : Screen("borderOutlet", "أمن المنافذ", Icons.Default.Security)
    
    // Why Ain Hum Screen
    data object WhyAinHum : Screen("whyAinHum")
    
    // Statistics Screen
    data object Stats : Screen("stats", "الإحصائيات", Icons.Default.BarChart)

    /**
     * The code is pasted in as given, so a value holding "/" or "?" would change the route's shape
     * rather than reach the {noticeCode} argument.
     */
    data object SubmitTip : Screen("submitTip/{noticeCode}") {
        fun createRoute(noticeCode: String): String = "submitTip/$noticeCode"
    }
}
