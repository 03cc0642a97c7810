/*
 * Builds the home feed as one LazyColumn: a fixed header with the title, report buttons, shortcut
 * buttons and filter chips, then rows chosen from the view model's uiState. Two HomeViewModel
 * flows drive it, uiState and selectedFilter, and they are collected so any new value recomposes
 * the list. User actions go either to the caller's navigation lambdas or to view model methods
 * (setFilter, fetchNotices, dismissAmberAlert). The results of those methods come back through the
 * same two flows.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.components.NoticeCard
import com.example.wherearethey.ui.components.PartnersList
import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinAmberDark
import com.example.wherearethey.ui.theme.AinAmberSurface
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinEmerald
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextMuted
import com.example.wherearethey.ui.theme.AinTextPrimary

/** Home: shortcuts and the notice filter, then loading, the error with a retry, or the content. */
@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel,
    onNoticeClick: (Int) -> Unit,
    onReportMissing: () -> Unit,
    onReportFound: () -> Unit,
    onWhyAinHum: () -> Unit,
    isMedicalUser: Boolean,
    onMedicalScanner: () -> Unit,
    onFamilyPortal: () -> Unit,
) {
    // Collected as Compose state, so each new HomeUiState rebuilds the items after the header. The
    // header items are emitted in every state, so the shortcuts and filters stay usable while
    // loading and after an error.
    val uiState by homeViewModel.uiState.collectAsState()
    // Holds a filter key; each chip below compares its own key with it to decide whether it shows
    // as selected.
    val selectedFilter by homeViewModel.selectedFilter.collectAsState()

    // One lazy list holds both the fixed header and the state-dependent rows, so they scroll
    // together; the 12dp spacing applies between every item, header rows included.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AinBgPrimary),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text("أين هم؟", color = AinRed, fontSize = 26.sp, fontWeight = FontWeight.Black)
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons use weight(1f), so the row's width is split evenly, half each.
                Button(
                    onClick = onReportMissing,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = AinRed)
                ) { Text("الإبلاغ عن مفقود", fontWeight = FontWeight.Bold) }
                Button(
                    onClick = onReportFound,
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = AinEmerald)
                ) { Text("الإبلاغ عن معثور عليه", fontWeight = FontWeight.Bold) }
            }
        }
        item {
            // Each button weighs 1f, so the row divides into halves for a non-medical user and
            // into thirds when isMedicalUser adds the scanner button.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onWhyAinHum, modifier = Modifier.weight(1f)) {
                    Text("لماذا أين هم؟", color = AinCyan)
                }
                OutlinedButton(onClick = onFamilyPortal, modifier = Modifier.weight(1f)) {
                    // The title is nullable; a null title gives this button an empty label instead
                    // of failing.
                    Text(Screen.FamilyPortal.title ?: "", color = AinCyan)
                }
                if (isMedicalUser) {
                    OutlinedButton(onClick = onMedicalScanner, modifier = Modifier.weight(1f)) {
                        Text("الماسح الطبي", color = AinCyan)
                    }
                }
            }
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Pairs of filter key and visible label. The key is what setFilter receives and
                // what selectedFilter is compared with. If selectedFilter holds a key outside
                // these three, no chip shows as selected.
                val filters = listOf("all" to "الكل", "missing" to "المفقودون", "found" to "المعثور عليهم")
                filters.forEach { (filter, label) ->
                    FilterChip(
                        selected = selectedFilter == filter,
                        onClick = { homeViewModel.setFilter(filter) },
                        label = { Text(label) }
                    )
                }
            }
        }

        // Only this part varies with the state, and exactly one branch runs. Loading or Error adds
        // a single item; Success adds zero or more.
        when (val state = uiState) {
            HomeUiState.Loading -> item {
                Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AinCyan)
                }
            }
            is HomeUiState.Error -> item {
                Column(Modifier.fillMaxWidth().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(state.message, color = AinRed, textAlign = TextAlign.Center)
                    // Retry calls fetchNotices directly; the outcome arrives through uiState,
                    // which swaps this item for the loader or the content.
                    Button(onClick = homeViewModel::fetchNotices) { Text("إعادة المحاولة") }
                }
            }
            is HomeUiState.Success -> {
                // Alerts come first, one row per entry; an empty list adds nothing.
                items(state.alerts) { alert ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(AinAmberSurface)
                            .border(1.dp, AinAmber, RoundedCornerShape(12.dp))
                            .padding(start = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            "🚨 ${alert.message}",
                            modifier = Modifier.weight(1f),
                            color = AinTextPrimary,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // Passes the alert object itself to the view model. The row is built from
                        // state.alerts, so it only disappears when a new Success state without
                        // that alert is emitted.
                        IconButton(onClick = { homeViewModel.dismissAmberAlert(alert) }) {
                            Icon(Icons.Default.Close, contentDescription = "إخفاء التنبيه", tint = AinAmberDark)
                        }
                    }
                }
                // The partners block is added only when there is at least one partner, so an empty
                // list leaves no gap.
                if (state.partners.isNotEmpty()) item { PartnersList(state.partners) }
                // With no notices, this placeholder stands in for the list and the items call on
                // the next line adds nothing. The placeholder still shows when alerts or partners
                // are present.
                if (state.notices.isEmpty()) item { Text("لا توجد بلاغات حالياً", color = AinTextMuted) }
                // Each card passes only the notice id to the caller, and the caller decides where
                // to navigate.
                items(state.notices) { notice -> NoticeCard(notice) { onNoticeClick(notice.id) } }
            }
        }
    }
}
