/*
 * Compose root that reads three state holders on MainActivity. A pending route starts navigation,
 * a pending amber alert or app update shows a dialog, and writing null into a dialog's holder
 * closes it. Navigation waits until NavGraph has set its graph, because a route requested before
 * that has nowhere to go. The Unit-keyed restoreSession effect runs once for each time AppContent
 * enters composition, not on every recomposition.
 */
package com.example.wherearethey

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import coil.compose.AsyncImage
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.repository.NoticeRepository
import com.example.wherearethey.ui.HomeViewModel
import com.example.wherearethey.ui.NavGraph
import com.example.wherearethey.ui.Screen
import com.example.wherearethey.ui.theme.AinBgSecondary
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary
import com.example.wherearethey.ui.theme.WhereAreTheyTheme

/**
 * The whole UI: one NavHostController and one HomeViewModel for the graph. The session is
 * restored once, and a route that the activity asks for is opened whenever it is set. Pending
 * amber alerts and app updates are shown as dialogs over the graph.
 */
@Composable
fun AppContent(prefs: UserPreferences, activity: MainActivity, repository: NoticeRepository) {
    WhereAreTheyTheme {
        val navController = rememberNavController()
        // viewModel() ties the HomeViewModel to the current ViewModelStoreOwner. The factory runs
        // only the first time, and later recompositions get the same instance built with the first
        // repository.
        val homeViewModel: HomeViewModel = viewModel(
            factory = object : ViewModelProvider.Factory {
                // The factory ignores modelClass and always returns a HomeViewModel, so the
                // unchecked cast holds only when T is HomeViewModel, as in this call.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(repository) as T
            }
        )
        // Keyed on Unit, so it is not restarted by recomposition. It is cancelled if AppContent
        // leaves composition.
        LaunchedEffect(Unit) { restoreSession(prefs, activity) }
        // Reading .value subscribes this composable to the holder, so a newly set target
        // recomposes it and restarts the effect below with a new key.
        val target = activity.targetScreenState.value
        // NavHost sets its graph when the Scaffold first lays it out, after this effect would start.
        val graphSet = navController.currentBackStackEntryAsState().value != null
        // Keyed on both values. If a target is set at launch while graphSet is false, the effect
        // does nothing. Once layout makes graphSet true, it reruns and navigates to the same
        // target.
        LaunchedEffect(target, graphSet) {
            // navigateToTarget receives the holder itself rather than the value read above.
            if (target != null && graphSet) navigateToTarget(activity.targetScreenState, navController, activity)
        }
        // The dialogs below open in their own windows over whatever screen the graph shows.
        NavGraph(navController = navController, homeViewModel = homeViewModel, repository = repository)

        // Non-null means an alert is waiting. Setting a new alert while one is shown replaces the
        // dialog's contents, and setting null removes the dialog on the next recomposition.
        activity.amberAlertState.value?.let { alert ->
            val dismiss = { activity.amberAlertState.value = null }
            // Back press, outside tap and the close button all run dismiss. The details button
            // appears only when noticeId parses as an Int, so "42" opens that notice and "abc" or
            // null gives no button. It clears the alert before navigating, so the dialog is gone
            // when the detail screen shows.
            AlertDialog(
                onDismissRequest = dismiss,
                containerColor = AinBgSecondary,
                icon = { Icon(Icons.Default.Warning, contentDescription = null, tint = AinRed) },
                title = { Text(alert.title, color = AinRed, fontWeight = FontWeight.Bold) },
                text = {
                    Column {
                        // With no photo URL, the image and its spacer are both skipped and the
                        // body sits directly under the title.
                        alert.photoUrl?.let {
                            AsyncImage(
                                model = it,
                                contentDescription = null,
                                modifier = Modifier.fillMaxWidth().height(200.dp).clip(RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.Crop
                            )
                            Spacer(Modifier.height(12.dp))
                        }
                        Text(alert.body, color = AinTextPrimary)
                    }
                },
                confirmButton = {
                    alert.noticeId?.toIntOrNull()?.let { id ->
                        Button(
                            onClick = {
                                dismiss()
                                navController.navigate(Screen.NoticeDetail.createRoute(id))
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = AinRed)
                        ) { Text("عرض تفاصيل البلاغ") }
                    }
                },
                dismissButton = { TextButton(onClick = dismiss) { Text("إغلاق", color = AinTextSecondary) } }
            )
        }

        // Download opens apkUrl with ACTION_VIEW but leaves appUpdateState set, so the dialog is
        // still there when the user returns to the app.
        activity.appUpdateState.value?.let { update ->
            val context = LocalContext.current
            // A forced update offers no way out: neither a button nor back/outside taps close it.
            AlertDialog(
                onDismissRequest = { if (!update.forceUpdate) activity.appUpdateState.value = null },
                containerColor = AinBgSecondary,
                icon = { Icon(Icons.Default.SystemUpdate, contentDescription = null, tint = AinCyan) },
                title = { Text(update.title.ifBlank { "تحديث جديد متاح" }, fontWeight = FontWeight.Bold) },
                text = {
                    Column {
                        // Version name and release notes are shown as given, with no fallback,
                        // unlike the title above, which is replaced when blank.
                        Text("الإصدار ${update.latestVersionName}", color = AinTextPrimary, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(8.dp))
                        Text(update.releaseNotes, color = AinTextSecondary)
                    }
                },
                confirmButton = {
                    Button(
                        onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(update.apkUrl))) },
                        colors = ButtonDefaults.buttonColors(containerColor = AinCyan)
                    ) { Text("تحميل التحديث") }
                },
                dismissButton = {
                    if (!update.forceUpdate) {
                        // Offered only for optional updates. Clearing the state closes the dialog
                        // exactly as a back press or outside tap does.
                        TextButton(onClick = { activity.appUpdateState.value = null }) { Text("لاحقاً", color = AinTextSecondary) }
                    }
                }
            )
        }
    }
}
