/*
 * Picks which dashboard composable to show from the user's role, and wires its callbacks to
 * navigation routes and to a server identity refresh. Refreshes run as coroutines in the scope the
 * caller supplies. The border entry point reuses the same chooser with a fixed role.
 */
package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController

import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.location.AndroidLocationManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The role alone picks the branch. Id, name and city may be null and only feed fallbacks and the
 * refresh call.
 */
@Composable
internal fun dashboardContent(
    scope: CoroutineScope,
    locationManager: AndroidLocationManager,
    userId: Int?,
    userName: String?,
    userCity: String?,
    userPreferences: UserPreferences,
    navController: NavHostController,
    userRole: String?
) {
    // Obtained before the branch, so the view model is fetched from the current
    // ViewModelStoreOwner even when the border screen is shown and never uses it.
    val dashboardViewModel = viewModel<DashboardViewModel>()

    // Border roles get their own screen instead of the regular dashboard
    // Exact string match: any other value, including null, falls through to the regular dashboard.
    if (userRole == "border_outlet" || userRole == "border") {
        BorderOutletScreen(
            onLogout = {
                scope.launch {
                    // The user values are passed as lambdas that return the values captured in
                    // this composition.
                    refreshIdentityFromServer(locationManager, userPreferences, navController, { userId }, { userName }, { userCity })
                }
            },
            onNoticeClick = { noticeId ->
                navController.navigate(Screen.NoticeDetail.createRoute(noticeId))
            }
        )
    } else {
        // Null name and role are replaced by fixed fallbacks, so a missing role is shown as
        // citizen.
        DashboardScreen(
            userName = userName ?: "مستخدم",
            userRole = userRole ?: "citizen",
            viewModel = dashboardViewModel,
            onReportMissing = {
                navController.navigate(Screen.ReportMissing.route)
            },
            onNoticeClick = { noticeId ->
                navController.navigate(Screen.NoticeDetail.createRoute(noticeId))
            },
            onRefreshIdentity = {
                scope.launch {
                    refreshIdentityFromServer(locationManager, userPreferences, navController, { userId }, { userName }, { userCity })
                }
            }
        )
    }
}

/** The border route always shows the border screen, whatever role is stored. */
@Composable
internal fun borderOutletContent(
    scope: CoroutineScope,
    locationManager: AndroidLocationManager,
    userId: Int?,
    userName: String?,
    userCity: String?,
    userPreferences: UserPreferences,
    navController: NavHostController
) = dashboardContent(scope, locationManager, userId, userName, userCity, userPreferences, navController, "border")
