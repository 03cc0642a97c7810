/*
 * Renders the login destination: invoke gets a LoginViewModel built around the shared
 * UserPreferences and passes LoginScreen two callbacks, one opening the Register route and one
 * launching loginAndNavigate in the coroutine scope supplied to the constructor.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.wherearethey.data.local.UserPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoginComposable(
    private val navController: NavHostController,
    private val scope: CoroutineScope,
    private val userPreferences: UserPreferences,
) {
    @Composable
    operator fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // viewModel reuses an instance already held by the current ViewModelStoreOwner, so this
        // factory runs only on first creation; it always returns a LoginViewModel, which the cast
        // allows because that is the requested type.
        val loginViewModel: LoginViewModel = viewModel(
            factory = object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    LoginViewModel(userPreferences) as T
            },
        )
        val onRegisterClick = remember(navController) {
            { navController.navigate(Screen.Register.route) }
        }
        // Keyed remember keeps one lambda across recompositions until a key changes; each
        // invocation launches a new coroutine.
        val onLoginSuccess: () -> Unit = remember(scope, userPreferences, navController) {
            { scope.launch { loginAndNavigate(userPreferences, navController) } }
        }
        LoginScreen(
            viewModel = loginViewModel,
            onRegisterClick = onRegisterClick,
            onLoginSuccess = onLoginSuccess,
        )
    }
}
