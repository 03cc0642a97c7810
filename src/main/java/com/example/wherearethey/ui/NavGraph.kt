/*
 * Builds the app's navigation shell: one Scaffold whose bottom bar and NavHost share the same
 * NavHostController. User state is collected from UserPreferences flows, and the derived values
 * are passed into the per-route content functions: the medical flag, the login-dependent tab list,
 * and the user's id, name, city and role. The current back-stack route decides whether the bottom
 * bar shows and which tab is highlighted. Tapping a tab navigates back toward the Splash start
 * destination, saving and restoring each tab's state. Every navigation recomposes this function
 * through the back-stack state.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.navArgument
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.data.repository.NoticeRepository
import com.example.wherearethey.ui.theme.AinBgSecondary
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinDivider
import com.example.wherearethey.ui.theme.AinTextMuted

/**
 * The caller supplies the controller, view model and repository. The preferences, location manager
 * and coroutine scope are created here and kept for as long as this composable stays in
 * composition.
 */
@Composable
fun NavGraph(
    navController: NavHostController,
    homeViewModel: HomeViewModel,
    repository: NoticeRepository
) {
    val context = LocalContext.current
    // Without remember, a new UserPreferences would be built on every recomposition and every flow
    // below would be collected afresh.
    val userPreferences = remember { UserPreferences(context) }
    // Only the Dashboard and BorderOutlet routes use this location manager.
    val locationManager = remember { AndroidLocationManager(context) }
    // The scope is cancelled when NavGraph leaves composition. Work launched from Login, Dashboard
    // or BorderOutlet through it ends at that point too.
    val scope = rememberCoroutineScope()

    // Until the flow first emits, this reads false. So the fifth tab briefly shows Login even for
    // a user who is already logged in, then switches to Dashboard.
    val isLoggedIn by userPreferences.isLoggedIn().collectAsState(initial = false)
    // These initial values show only until the stored values arrive. The default role "citizen"
    // makes isMedicalUser false at first.
    val userName by userPreferences.getUserName().collectAsState(initial = "مستخدم")
    val userRole by userPreferences.getUserRole().collectAsState(initial = "citizen")
    val entityType by userPreferences.getEntityType().collectAsState(initial = "")
    // The id starts as null, so the Dashboard and BorderOutlet content can receive a null id on
    // early frames.
    val userId by userPreferences.getUserId().collectAsState(initial = null)
    val userCity by userPreferences.getUserCity().collectAsState(initial = "طرابلس")

    // Hospitals, medical entities and admins count as medical users.
    val isMedicalUser = remember(userRole, entityType) {
        // For example, role "citizen" with entityType "medical" gives true, and role "hospital"
        // with an empty entityType also gives true. Only "citizen" with a non-medical type gives
        // false.
        userRole == "hospital" || entityType == "medical" || userRole == "admin"
    }

    // This state changes on every navigation, which recomposes NavGraph and refreshes
    // currentRoute.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // The route is null before the graph has a destination. In that case no tab matches and the
    // bar stays hidden.
    val currentRoute = navBackStackEntry?.destination?.route

    // The list is rebuilt only when isLoggedIn changes. It always has five entries, and only the
    // last slot toggles between Dashboard and Login.
    val bottomNavItems = remember(isLoggedIn) {
        listOf(
            Screen.Home,
            Screen.OpsChat,
            Screen.Map,
            Screen.Stats,
            if (isLoggedIn) Screen.Dashboard else Screen.Login
        )
    }

    // The bottom bar is only shown on the screens it links to.
    val showBottomBar = bottomNavItems.any {
        // On Splash, Onboarding or NoticeDetail no tab matches, so the bar is hidden. On Login
        // while logged in the bar is also hidden, because Login is then not in the list.
        it.route == currentRoute
    }

    // The Scaffold reports the bar's height in innerPadding, which the NavHost applies so screens
    // are not covered by it.
    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AinBgSecondary)
                        .drawBehind {
                            // This draws a 1dp divider along the top edge of the bar. Because
                            // drawBehind comes before the padding modifiers, the line spans the
                            // full width at y = 0.
                            drawLine(
                                color = AinDivider,
                                start = Offset(0f, 0f),
                                end = Offset(size.width, 0f),
                                strokeWidth = 1.dp.toPx()
                            )
                        }
                        .navigationBarsPadding()
                        .padding(vertical = 6.dp)
                ) {
                    // SpaceEvenly has little effect here, because each item takes an equal weight
                    // of the row.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The tab order here sets the on-screen order, with Map in the middle
                        // (third of five).
                        bottomNavItems.forEach { screen ->
                            val selected = screen.route == currentRoute
                            val isMap = screen == Screen.Map
                            // Each tab keeps its own animation, easing to 1.05 when selected and
                            // back to 1 otherwise. The Map item ignores this value.
                            val scale by animateFloatAsState(
                                targetValue = if (selected) 1.05f else 1f,
                                label = "scale"
                            )
                            
                            // The ripple is turned off (indication = null). The selected feedback
                            // comes only from colour, scale and the dot.
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable(
                                        interactionSource = remember { MutableInteractionSource() },
                                        indication = null
                                    ) {
                                        // Tapping the tab that is already current still calls
                                        // navigate. launchSingleTop below stops it from stacking a
                                        // duplicate.
                                        navController.navigate(screen.route) {
                                            // The start destination is Splash, so switching tabs
                                            // pops everything above Splash and saves the state of
                                            // the popped entries.
                                            popUpTo(navController.graph.findStartDestination().id) {
                                                saveState = true
                                            }
                                            // Re-tapping the current tab reuses the top entry
                                            // instead of pushing a second copy.
                                            launchSingleTop = true
                                            // This brings back the state saved when the target tab
                                            // was last popped, such as its scroll position.
                                            restoreState = true
                                        }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                // The Map circle is never scaled, so it keeps a fixed 50dp size
                                // whether or not it is selected.
                                Column(
                                    modifier = Modifier.scale(if (isMap) 1f else scale),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.Top
                                ) {
                                    // The Map tab shows only the circled icon, with no label and
                                    // no selected dot.
                                    if (isMap) {
                                        // Highlighted center circle for the map item
                                        Box(
                                            modifier = Modifier
                                                .size(50.dp)
                                                .background(AinCyan, CircleShape)
                                                .border(2.dp, Color.White, CircleShape),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // If the screen has no icon, the location icon is used
                                            // instead.
                                            Icon(
                                                imageVector = screen.icon ?: Icons.Default.LocationOn,
                                                contentDescription = screen.title,
                                                modifier = Modifier.size(26.dp),
                                                tint = Color.White
                                            )
                                        }
                                    } else {
                                        Box {
                                            // If the screen has no icon, the home icon is used
                                            // instead.
                                            Icon(
                                                imageVector = screen.icon ?: Icons.Default.Home,
                                                contentDescription = screen.title,
                                                modifier = Modifier.size(24.dp),
                                                tint = if (selected) AinCyan else AinTextMuted
                                            )
                                            
                                            // This dot is drawn whenever the OpsChat tab is
                                            // rendered, independent of any state.
                                            if (screen == Screen.OpsChat) {
                                                // Small dot marking the chat item
                                                Box(
                                                    modifier = Modifier
                                                        .size(6.dp)
                                                        .background(AinCyan, CircleShape)
                                                        .align(Alignment.TopEnd)
                                                )
                                            }
                                        }
                                        
                                        Spacer(Modifier.height(4.dp))
                                        
                                        // A screen with a null title shows an empty label.
                                        Text(
                                            text = screen.title ?: "",
                                            color = if (selected) AinCyan else AinTextMuted,
                                            fontSize = 11.sp,
                                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                                        )

                                        // A selected non-map tab gets a 4dp dot under its label.
                                        if (selected) {
                                            Spacer(Modifier.height(2.dp))
                                            Box(
                                                modifier = Modifier
                                                    .size(4.dp)
                                                    .background(AinCyan, CircleShape)
                                            )
                                        }
                                    } // Close else block
                                } // Close Column
                            } // Close Item Box (the weight modifier)
                        } // Close for loop
                    } // Close Row
                } // Close Content Box
            } // Close if (showBottomBar)
        } // Close Scaffold bottomBar
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = Screen.Splash.route,
            modifier = Modifier.padding(innerPadding)
        ) {
            // Splash - Entry point
            composable(Screen.Splash.route) {
                // Splash is the NavHost start destination, so it is the first route after launch
                // and the root that tab navigation pops back to.
                splashContent(navController)
            }
            
            // Onboarding
            composable(Screen.Onboarding.route) {
                onboardingContent(navController)
            }

            // Home
            composable(Screen.Home.route) {
                // Home is the only route that receives the isMedicalUser flag.
                homeContent(homeViewModel, navController, isMedicalUser)
            }

            composable(Screen.MedicalScanner.route) {
                medicalScannerContent(navController)
            }

            // Map
            composable(Screen.Map.route) { mapContent(navController) }

            // Stats view
            composable(Screen.Stats.route) { statsContent() }

            // OpsChat & Family Portal
            composable(Screen.OpsChat.route) {
                // OpsChat gets the shared preferences instance rather than building its own.
                opsChatContent(navController, userPreferences)
            }
            composable(Screen.FamilyPortal.route) {
                familyPortalContent(navController)
            }

            // Auth
            composable(Screen.Login.route) {
                // Unlike the other routes, this call returns a value that is then invoked with
                // this destination's scope and back-stack entry.
                LoginComposable(navController, scope, userPreferences)(this, it)
            }

            // Dashboard
            composable(Screen.Dashboard.route) {
                // These arguments are the values collected at the time of recomposition. Early
                // frames may carry the defaults above, such as a null id.
                dashboardContent(scope, locationManager, userId, userName, userCity, userPreferences, navController, userRole)
            }

            composable(Screen.BorderOutlet.route) {
                // BorderOutlet gets the same inputs as Dashboard except userRole.
                borderOutletContent(scope, locationManager, userId, userName, userCity, userPreferences, navController)
            }

            composable(Screen.Register.route) {
                registerContent(navController, userPreferences)
            }

            // Declaring noticeId as IntType makes the NavHost parse it from the route as an Int.
            // The argument is not passed to noticeDetailContent directly.
            composable(
                Screen.NoticeDetail.route,
                arguments = listOf(navArgument("noticeId") { type = NavType.IntType })
            ) {
                noticeDetailContent(navController, repository)
            }

            // noticeCode is declared as a String argument of the SubmitTip route.
            composable(
                Screen.SubmitTip.route,
                arguments = listOf(navArgument("noticeCode") { type = NavType.StringType })
            ) {
                submitTipContent(navController, repository)
            }

            composable(Screen.ReportMissing.route) {
                // The report screens receive the repository along with the controller.
                reportMissingContent(navController, repository)
            }

            composable(Screen.ReportFound.route) {
                reportFoundContent(navController, repository)
            }

            composable(Screen.WhyAinHum.route) {
                // This route gets only the controller.
                whyAinHumContent(navController)
            }
        }
    }
}
