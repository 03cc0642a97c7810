package com.example.wherearethey.ui

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.example.wherearethey.data.repository.NoticeRepository

import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.data.model.StatsData
import com.example.wherearethey.data.model.VolunteerItem

// SKELETON (issue 10)
data class DashboardUiState(
    val loading: Boolean = false,
    val name: String = "",
    val role: String = "",
    val stats: StatsData? = null,
    val notices: List<NoticeItem> = emptyList(),
    val volunteers: List<VolunteerItem> = emptyList(),
    val error: String? = null,
)

@Composable
fun DashboardScreen(
    userName: String,
    userRole: String,
    viewModel: DashboardViewModel,
    onReportMissing: () -> Unit,
    onNoticeClick: (Int) -> Unit,
    onRefreshIdentity: () -> Unit,
) {}

@Composable
fun MedicalScannerScreen(onBack: () -> Unit, onNoticeClick: (Int) -> Unit) {}

@Composable
fun ScanButtonLabel(selectedImageUri: androidx.compose.runtime.MutableState<android.net.Uri?>) {}

@Composable
fun VolunteerCard(volunteer: VolunteerItem, animDelay: Int) {}

@Composable
fun ShimmerCard() {}

@Composable
fun EmptyState() {}

@Composable
fun RegisterVolunteerTab(onRegister: (String, String, String, List<String>) -> Unit) {}

// SKELETON (issue 10): BorderOutletScreen's pieces
@Composable
fun countdownContent(countdown: Int) {}
@Composable
fun logoutIconContent() {}
@Composable
fun searchPlaceholder() {}
@Composable
fun searchLeadingIcon() {}
@Composable
fun clearSearchIcon() {}
@Composable
fun androidx.compose.foundation.layout.ColumnScope.matchCardContent(onNoticeClick: (Int) -> Unit, match: com.example.wherearethey.data.model.NoticeItem) {}
@Composable
fun alertItemContent(notice: com.example.wherearethey.data.model.NoticeItem, onNoticeClick: (Int) -> Unit) {}
@Composable
fun cardBottomBadge(notice: com.example.wherearethey.data.model.NoticeItem) {}
@Composable
fun urgentBadgeContent() {}
