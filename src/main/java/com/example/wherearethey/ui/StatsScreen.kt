/*
 * Renders the platform statistics screen from StatsViewModel's uiState, switching between a
 * centred spinner, an error message with a retry button, and a scrolling results page. The results
 * page shows six StatCard tiles in three rows of two, then two lists of StatBar rows, one per city
 * and one per month. Each list scales its bars against the largest count in that same list, so the
 * city bars and the month bars are never compared with each other. Retry only calls fetchStats,
 * and the screen then draws whatever state uiState emits next.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBgSecondary
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinEmerald
import com.example.wherearethey.ui.theme.AinPurple
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary

/** Platform statistics: totals, resolution figures and counts per city and per month. */
@Composable
internal fun statsContent() {
    // With no factory, the default one creates the view model, scoped to the current
    // ViewModelStoreOwner. The same instance therefore survives recompositions, and repeated
    // visits to this composable do not trigger new loads.
    val statsViewModel: StatsViewModel = viewModel()
    // No initial value is passed, so uiState is a StateFlow read from its current value, and each
    // new state recomposes this function.
    val uiState by statsViewModel.uiState.collectAsState()
    // Binding to a local is what allows the smart cast, since a delegated property cannot be smart
    // cast; it lets the branches read state.message and state.data.
    when (val state = uiState) {
        is StatsUiState.Loading -> Box(Modifier.fillMaxSize().background(AinBgPrimary), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = AinCyan)
        }
        is StatsUiState.Error -> Column(
            modifier = Modifier.fillMaxSize().background(AinBgPrimary).padding(30.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            Text(state.message, color = AinRed, fontSize = 14.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(16.dp))
            // Retrying reuses the same view model, so the screen stays on this error view until
            // uiState changes.
            Button(
                onClick = { statsViewModel.fetchStats() },
                colors = ButtonDefaults.buttonColors(containerColor = AinAmber),
                shape = RoundedCornerShape(14.dp)
            ) { Text("إعادة المحاولة", color = Color.White) }
        }
        is StatsUiState.Success -> {
            val data = state.data
            Column(
                modifier = Modifier.fillMaxSize().background(AinBgPrimary).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("📊 إحصائيات المنصة", color = AinTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                // Each weight(1f) card gets half of the row width left after the 12dp gap, so the
                // two tiles in a row match in width whatever their text.
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    StatCard("🔴 المفقودون", data.totalMissing.toString(), AinRed, Modifier.weight(1f))
                    StatCard("🟢 تم العثور عليهم", data.totalFound.toString(), AinEmerald, Modifier.weight(1f))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    StatCard("✅ بلاغات محلولة", data.totalResolved.toString(), AinCyan, Modifier.weight(1f))
                    StatCard("🤝 المتطوعون", data.totalVolunteers.toString(), AinAmber, Modifier.weight(1f))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // The rate and the average are printed with their own toString, followed by a
                    // suffix, with no rounding or formatting here.
                    StatCard("📈 نسبة الحل", "${data.resolutionRate}%", AinPurple, Modifier.weight(1f))
                    StatCard("⏱️ متوسط أيام الحل", "${data.avgDaysToResolve} يوم", AinCyan, Modifier.weight(1f))
                }
                Text("🏙️ حسب المدينة", color = AinTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                // maxOfOrNull gives null for an empty list, which becomes 0; StatBar treats 0 as
                // no bar. For example, counts 4, 10 and 5 give cityMax 10 and bars at 40%, 100%
                // and 50% of the track.
                val cityMax = data.byCity.maxOfOrNull { it.count } ?: 0
                // An entry with a null city still gets a row, under a fixed fallback label, so its
                // count is not dropped.
                data.byCity.forEach { StatBar(it.city ?: "غير محدد", it.count, cityMax, AinRed) }
                Text("📅 حسب الشهر", color = AinTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                val monthMax = data.byMonth.maxOfOrNull { it.count } ?: 0
                // Null months use the same fallback label, and the rows keep the list's order with
                // no sorting here.
                data.byMonth.forEach { StatBar(it.month ?: "غير محدد", it.count, monthMax, AinCyan) }
            }
        }
    }
}

/**
 * Shows the value large above its small label; the caller's modifier is applied first, so the
 * background and border fill the weighted width that the modifier gives.
 */
@Composable
private fun StatCard(label: String, value: String, color: Color, modifier: Modifier) {
    Column(
        modifier = modifier
            .background(AinBgSecondary, RoundedCornerShape(14.dp))
            .border(1.dp, AinBorder, RoundedCornerShape(14.dp))
            .padding(14.dp)
    ) {
        Text(value, color = color, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        Text(label, color = AinTextSecondary, fontSize = 12.sp)
    }
}

/** One labelled bar whose length is count relative to the largest count of its group. */
@Composable
private fun StatBar(label: String, count: Int, max: Int, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The fixed 90dp label width makes every track start at the same x, so bar lengths can be
        // compared; longer labels wrap instead of shifting the bar.
        Text(label, color = AinTextPrimary, fontSize = 12.sp, modifier = Modifier.width(90.dp))
        // The track takes whatever width is left after the label, the spacer and the count text,
        // and the bar is drawn inside it.
        Box(Modifier.weight(1f).height(14.dp).background(AinBgTertiary, RoundedCornerShape(7.dp))) {
            // The fraction is relative to the track, not the screen. The max > 0 guard avoids
            // dividing by zero when every count is 0 or the list was empty. Example: count 3 and
            // max 12 give 0.25 of the track.
            Box(
                Modifier
                    .fillMaxWidth(if (max > 0) count.toFloat() / max else 0f)
                    .height(14.dp)
                    .background(color, RoundedCornerShape(7.dp))
            )
        }
        Spacer(Modifier.width(8.dp))
        Text(count.toString(), color = AinTextSecondary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
