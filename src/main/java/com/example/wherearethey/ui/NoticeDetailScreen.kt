/*
 * Draws the notice detail screen and a set of card helpers that the family portal header reuses.
 * noticeDetailContent builds a NoticeDetailViewModel for the current back stack entry from its
 * noticeId argument and wires back, match and tip actions to navigation. NoticeDetailScreen
 * switches on the view model's uiState: a spinner while loading, a message with retry on error,
 * and on success a scrolling page of photo, fields, a tip button, tips, admin updates, sightings
 * and possible matches. Tapping a match opens another detail screen for that id. NoticePhoto,
 * SectionTitle, DetailSection and Modifier.ainCard give all these parts one card look.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.example.wherearethey.data.repository.NoticeRepository
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinEmerald
import com.example.wherearethey.ui.theme.AinGlassBorder
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextMuted
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary

/** Notice detail; the noticeId argument is read from this back stack entry's arguments. */
@Composable
internal fun noticeDetailContent(navController: NavHostController, repository: NoticeRepository) {
    // The viewModel creation lambda runs only when the entry has no NoticeDetailViewModel yet; if
    // there are no arguments the id falls back to 0, and Bundle.getInt also gives 0 for a missing
    // key.
    val detailViewModel = viewModel {
        NoticeDetailViewModel(repository, this[DEFAULT_ARGS_KEY]?.getInt("noticeId") ?: 0)
    }
    NoticeDetailScreen(
        viewModel = detailViewModel,
        onBack = { navController.popBackStack() },
        onMatchClick = { navController.navigate(Screen.NoticeDetail.createRoute(it)) },
        onSubmitTip = { navController.navigate(Screen.SubmitTip.createRoute(it)) }
    )
}

@Composable
fun NoticeDetailScreen(
    viewModel: NoticeDetailViewModel,
    onBack: () -> Unit,
    onMatchClick: (Int) -> Unit,
    onSubmitTip: (String) -> Unit
) {
    val uiState by viewModel.uiState.collectAsState()

    Column(modifier = Modifier.fillMaxSize().background(AinBgPrimary)) {
        BackHeader("تفاصيل البلاغ", onBack)
        when (val state = uiState) {
            is NoticeDetailUiState.Loading -> {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AinCyan)
                }
            }
            is NoticeDetailUiState.Error -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(state.message, color = AinRed, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(16.dp))
                    // Retry only calls fetchNoticeDetail again; the screen then follows whatever
                    // uiState the view model emits next.
                    Button(onClick = { viewModel.fetchNoticeDetail() }, colors = ButtonDefaults.buttonColors(containerColor = AinCyan)) {
                        Text("إعادة المحاولة")
                    }
                }
            }
            is NoticeDetailUiState.Success -> {
                val notice = state.data.notice
                // verticalScroll comes before padding, so the 16 dp inset scrolls with the content
                // instead of staying fixed.
                Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
                    NoticePhoto(notice.photoUrl, notice.fullName, 220.dp)
                    Spacer(Modifier.height(12.dp))
                    Text(notice.fullName ?: "مجهول الهوية", color = AinTextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Bold)
                    NoticeCodeText(notice)
                    // A null status leaves the text after the bullet blank, and any type other
                    // than "missing" reads as found.
                    Text(
                        "${if (notice.type == "missing") "مفقود" else "معثور عليه"} • ${notice.status ?: ""}",
                        color = if (notice.type == "missing") AinRed else AinEmerald,
                        fontWeight = FontWeight.Bold
                    )
                    // City, description and phone are each left out entirely when null rather than
                    // shown as blanks.
                    notice.city?.let { Text("📍 $it", color = AinTextSecondary) }
                    Text("منذ ${notice.daysSince} يوم", color = AinTextMuted, fontSize = 12.sp)
                    notice.description?.let { Text(it, color = AinTextPrimary, modifier = Modifier.padding(vertical = 8.dp)) }
                    notice.contactPhone?.let { Text("📞 $it", color = AinTextPrimary) }
                    Spacer(Modifier.height(12.dp))
                    Button(
                        onClick = { onSubmitTip(notice.uniqueCode) },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(containerColor = AinCyan)
                    ) {
                        Text("📝 أرسل معلومة عن هذا البلاغ")
                    }

                    // Each tip becomes one text block of its non-null parts, one per line; with
                    // only content and createdAt set, the block has two lines and no location
                    // line.
                    DetailSection("💡 المعلومات الواردة", state.data.tips.map { tip ->
                        listOfNotNull(tip.content, tip.locationDescription?.let { "📍 $it" }, tip.createdAt).joinToString("\n")
                    })
                    DetailSection("📢 تحديثات الإدارة", state.data.adminUpdates.map { update ->
                        listOfNotNull(update.content, update.status, update.createdAt).joinToString("\n")
                    })
                    DetailSection("👁 المشاهدات", state.data.sightings.map { sighting ->
                        listOfNotNull(sighting.locationDescription, sighting.createdAt).joinToString("\n")
                    })

                    // Matches come from the state itself, not from state.data, and the whole
                    // section, title included, is skipped when there are none.
                    if (state.matches.isNotEmpty()) {
                        SectionTitle("🔗 مطابقات محتملة")
                        state.matches.forEach { match ->
                            Row(
                                modifier = Modifier.clickable { onMatchClick(match.id) }.ainCard(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Column(Modifier.weight(1f)) {
                                    Text(match.fullName ?: "مجهول الهوية", color = AinTextPrimary, fontWeight = FontWeight.Bold)
                                    // Null parts are dropped before joining, so a code "A1" with
                                    // no city shows just "#A1".
                                    Text(listOfNotNull(match.uniqueCode?.let { "#$it" }, match.city).joinToString(" • "), color = AinTextSecondary, fontSize = 12.sp)
                                }
                                Text("${match.matchScore}%", color = AinCyan, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun familyPortalContent(navController: NavHostController) {
    // viewModel() is called without a factory, so the portal's view model is built by the default
    // factory for this entry.
    FamilyPortalScreen(viewModel = viewModel(), onBack = { navController.popBackStack() })
}

/** The found notice above the family portal's timeline. */
@Composable
internal fun SuccessHeader(state: FamilyPortalUiState.Success) {
    // With no notice in the data, nothing is drawn, neither the card nor the timeline title.
    val notice = state.data.notice ?: return
    Column(
        modifier = Modifier.padding(vertical = 16.dp).ainCard(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        NoticePhoto(notice.photoUrl, notice.fullName, 160.dp)
        Spacer(Modifier.height(8.dp))
        Text(notice.fullName ?: "مجهول الهوية", color = AinTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        NoticeCodeText(notice)
        Text("الحالة: ${notice.status ?: ""}", color = AinCyan, fontWeight = FontWeight.Bold)
    }
    // The timeline title is drawn after the card, outside its Column, so it lands in the caller's
    // layout.
    SectionTitle("🕒 سجل التحديثات")
}

@Composable
internal fun BackHeader(title: String, onBack: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Text("🔙", fontSize = 20.sp)
        }
        Text(title, color = AinTextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun NoticePhoto(url: String?, name: String?, height: Dp) {
    val modifier = Modifier.fillMaxWidth().height(height).clip(RoundedCornerShape(16.dp)).background(AinBgTertiary)
    // Both null and empty URLs get the person icon, drawn in a box with the same size, clip and
    // background as the photo.
    if (!url.isNullOrEmpty()) {
        AsyncImage(model = url, contentDescription = name, modifier = modifier, contentScale = ContentScale.Crop)
    } else {
        Box(modifier, contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Person, contentDescription = null, modifier = Modifier.size(64.dp), tint = AinTextMuted)
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(title, color = AinTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 16.dp, bottom = 8.dp))
}

@Composable
private fun DetailSection(title: String, entries: List<String>) {
    // An empty list draws nothing at all, so sections with no entries don't leave a bare title.
    if (entries.isEmpty()) return
    SectionTitle(title)
    entries.forEach { Text(it, color = AinTextPrimary, fontSize = 14.sp, modifier = Modifier.ainCard()) }
}

/**
 * Order matters here: the bottom padding is an 8 dp gap outside the card, clip and background come
 * next so the fill is rounded, the border is drawn on that shape, and the last padding insets the
 * content 12 dp inside the border.
 */
internal fun Modifier.ainCard() = fillMaxWidth()
    .padding(bottom = 8.dp)
    .clip(RoundedCornerShape(12.dp))
    .background(AinGlassSurface)
    .border(1.dp, AinGlassBorder, RoundedCornerShape(12.dp))
    .padding(12.dp)
