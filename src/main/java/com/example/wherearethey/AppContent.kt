package com.example.wherearethey

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.repository.NoticeRepository
import com.example.wherearethey.ui.HomeViewModel
import com.example.wherearethey.ui.NavGraph
import com.example.wherearethey.ui.theme.WhereAreTheyTheme

/**
 * The whole UI: one NavHostController and one HomeViewModel for the graph. The session is
 * restored once, and a route that the activity asks for is opened whenever it is set.
 */
@Composable
fun AppContent(prefs: UserPreferences, activity: MainActivity, repository: NoticeRepository) {
    WhereAreTheyTheme {
        val navController = rememberNavController()
        val homeViewModel: HomeViewModel = viewModel(
            factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(repository) as T
            }
        )
        LaunchedEffect(Unit) { restoreSession(prefs, activity) }
        val target = activity.targetScreenState.value
        LaunchedEffect(target) {
            if (target != null) navigateToTarget(activity.targetScreenState, navController, activity)
        }
        NavGraph(navController = navController, homeViewModel = homeViewModel, repository = repository)
    }
}
