/*
 * Shows a live list of notices fetched with the type "missing" and lets the user check a typed
 * value against that list. One LaunchedEffect loop fetches the list into alertItems and then
 * counts down 30 seconds in a shared countdown state before fetching again. A second effect, keyed
 * on alertItems, reruns the local search so a result stays in step with each refresh. The search
 * field writes searchQuery, and any hit lands in searchMatchResult, which shows a highlighted card
 * above a two-column grid built from BorderNoticeCard.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Security
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.data.remote.NetworkClient
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBgSecondary
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextMuted
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Neither callback is used for work inside this function; onLogout goes straight to the header
 * button, and onNoticeClick is passed on to the match card and to each grid card.
 */
@Composable
fun BorderOutletScreen(onLogout: () -> Unit, onNoticeClick: (Int) -> Unit) {
    var searchQuery by remember { mutableStateOf("") }
    var alertItems by remember { mutableStateOf<List<NoticeItem>>(emptyList()) }
    var searchMatchResult by remember { mutableStateOf<NoticeItem?>(null) }
    var isSearching by remember { mutableStateOf(false) }
    // Starts true so the spinner shows on the first composition, before any fetch has finished.
    var isLoadingFeed by remember { mutableStateOf(true) }
    // Kept as a MutableState object rather than a delegated var so the object itself can be handed
    // to CountdownText, which then recomposes on each tick.
    val countdown = remember { mutableStateOf(30) }
    val scope = rememberCoroutineScope()

    // Initial and Auto-Refresh Loop
    LaunchedEffect(Unit) {
        // The loop has no exit of its own and ends only when the effect is cancelled as the screen
        // leaves composition; delay is where that cancellation takes effect. One cycle is a fetch
        // plus 30 one-second waits, so refreshes come about every 30 seconds plus request time.
        while (true) {
            try {
                val res = NetworkClient.apiService.getNotices("missing")
                // The list is replaced only when status is exactly "success" and data is present;
                // on any other reply the previous list stays on screen unchanged.
                if (res.status == "success" && res.data != null) {
                    alertItems = res.data.items
                }
            } catch (e: Exception) {
                // A thrown exception is printed and the loop goes on to the countdown, so the next
                // attempt still happens 30 seconds later.
                e.printStackTrace()
            } finally {
                // In finally so the spinner is cleared after the first attempt whether it
                // succeeded, was rejected or threw; later cycles just write false again.
                isLoadingFeed = false
            }
            // The displayed value runs 30, 29, … 1, each held for one second; it is never set to
            // 0, because the next fetch starts right after the 1 tick.
            for (i in 30 downTo 1) {
                countdown.value = i
                delay(1000)
            }
        }
    }

    // Runs on every keystroke and whenever the feed changes, and only searches the list already in
    // memory. No network call is made, so a matching notice is found only after the feed has loaded it.
    fun executeSearch() {
        // An empty or whitespace-only query clears any shown match and returns without starting a
        // coroutine.
        if (searchQuery.isBlank()) {
            searchMatchResult = null
            return
        }
        isSearching = true
        // The block reads alertItems and searchQuery as they stand when it runs, and the lookup
        // has no suspension point.
        scope.launch {
            // Lookup in the already loaded alert list
            val localMatch = alertItems.firstOrNull {
                (it.nationalId?.contains(searchQuery, ignoreCase = true) == true) ||
                (it.passportNo?.contains(searchQuery, ignoreCase = true) == true) ||
                (it.fullName?.contains(searchQuery, ignoreCase = true) == true) ||
                (it.uniqueCode.contains(searchQuery, ignoreCase = true))
            }
            // A null result hides the match card through the AnimatedVisibility below.
            searchMatchResult = localMatch
            isSearching = false
        }
    }
    // Runs once on first composition with the empty list. After that it runs again only when a
    // refresh stores a list that is not equal to the previous one. An identical reply therefore
    // does not restart the search.
    LaunchedEffect(alertItems) { executeSearch() }

    Box(modifier = Modifier.fillMaxSize().background(AinBgPrimary)) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Header
            Surface(
                modifier = Modifier.fillMaxWidth(),
                color = AinBgSecondary,
                shadowElevation = 8.dp
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                        Box(
                            modifier = Modifier.size(40.dp).background(AinBgTertiary, CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(imageVector = Icons.Default.Security, contentDescription = null, tint = AinCyan)
                        }
                        Column {
                            Text("🛂 أمن المنافذ والحدود", color = AinTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Text("وحدة التدقيق والمراقبة الميدانية", color = AinTextSecondary, fontSize = 11.sp)
                        }
                    }

                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Surface(
                            shape = RoundedCornerShape(8.dp),
                            color = AinBgTertiary,
                            border = BorderStroke(1.dp, AinBorder)
                        ) {
                            Row(modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                                // The state object is passed, not its value, so only the countdown
                                // text needs to read each tick.
                                CountdownText(countdown)
                            }
                        }
                        IconButton(onClick = onLogout) {
                            logoutIconContent()
                        }
                    }
                }
            }

            // Search section
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(brush = Brush.verticalGradient(listOf(AinBgSecondary, AinBgPrimary)))
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Every change stores the new text and calls executeSearch at once, so the result
                // card follows each keystroke.
                OutlinedTextField(
                    value = searchQuery,
                    onValueChange = {
                        searchQuery = it
                        executeSearch() // search the loaded list on every change
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        searchPlaceholder()
                    },
                    leadingIcon = {
                        searchLeadingIcon()
                    },
                    trailingIcon = {
                        if (searchQuery.isNotEmpty()) {
                            // Clears both values directly, which gives the same state a
                            // blank-query executeSearch would leave.
                            IconButton(onClick = { searchQuery = ""; searchMatchResult = null }) {
                                clearSearchIcon()
                            }
                        }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AinTextPrimary,
                        unfocusedTextColor = AinTextPrimary,
                        focusedContainerColor = AinGlassSurface,
                        unfocusedContainerColor = AinGlassSurface,
                        focusedBorderColor = AinRed,
                        unfocusedBorderColor = AinCyan
                    )
                )

                Text(
                    text = "💡 فحص فوري للمسافرين برقم الجواز أو الرقم الوطني أو كود البلاغ",
                    modifier = Modifier.padding(top = 6.dp),
                    color = AinTextSecondary,
                    fontSize = 11.sp
                )

                // The local val is needed because a delegated state property cannot be smart-cast
                // after the null check.
                AnimatedVisibility(visible = searchMatchResult != null) {
                    val match = searchMatchResult
                    if (match != null) {
                        Card(
                            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
                            colors = CardDefaults.cardColors(containerColor = AinRed.copy(alpha = 0.2f)),
                            border = BorderStroke(2.dp, AinRed),
                            shape = RoundedCornerShape(14.dp)
                        ) {
                            // The same click callback as the grid cards is passed along with the
                            // matched notice.
                            NoticeCardContent(onNoticeClick, match)
                        }
                    }
                }
            }

            // Section Header
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(modifier = Modifier.size(10.dp).background(AinRed, CircleShape))
                    Text("البلاغات والتعميمات النشطة (تحديث تلقائي)", color = AinTextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                }
                // Counts only the items currently loaded, so it changes only when a refresh stores
                // a new list.
                Text("${alertItems.size} حالة", color = AinCyan, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }

            // Live List
            if (isLoadingFeed) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AinCyan)
                }
            } else if (alertItems.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("لا توجد تعميمات نشطة حالياً", color = AinTextSecondary, fontSize = 14.sp)
                }
            } else {
                // Fixed at two columns whatever the screen width, so cards narrow on small screens
                // rather than dropping to one column.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The click action for each notice comes from noticeClickAction with the
                    // screen's callback and that notice.
                    items(alertItems) { notice ->
                        BorderNoticeCard(notice, noticeClickAction(onNoticeClick, notice))
                    }
                }
            }
        }
    }
}

/**
 * Draws one notice as a clickable card. The top area holds either the photo or a person icon, with
 * two badges laid over it, and below it are the name and three identity fields.
 */
@Composable
fun BorderNoticeCard(notice: NoticeItem, onClick: () -> Unit) {
    // The whole card is clickable, so the image area and text area fire the same onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() },
        colors = CardDefaults.cardColors(containerColor = AinGlassSurface),
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(if (notice.priorityLevel == "critical") 2.dp else 1.dp, if (notice.priorityLevel == "critical") AinRed else AinBgTertiary)
    ) {
        Column {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(110.dp)
                    .background(AinGlassSurface),
                contentAlignment = Alignment.TopStart
            ) {
                // The photo is tried only when photoUrl is neither null nor empty. Otherwise a
                // muted person icon is centred in the 110dp box.
                if (!notice.photoUrl.isNullOrEmpty()) {
                    // Crop fills the whole 110dp-high box, cutting the edges of images whose shape
                    // differs from the box.
                    AsyncImage(
                        model = notice.photoUrl,
                        contentDescription = notice.fullName,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Icon(imageVector = Icons.Default.Person, contentDescription = null, modifier = Modifier.size(48.dp), tint = AinTextMuted)
                    }
                }

                // Bottom badge
                Surface(
                    modifier = Modifier.align(Alignment.BottomEnd).padding(6.dp),
                    shape = RoundedCornerShape(6.dp),
                    color = AinBgSecondary.copy(alpha = 0.85f)
                ) {
                    // Box draws children in order, so both badges come after the image or icon and
                    // sit on top of it.
                    NoticeCodeText(notice)
                }

                // Top badge
                Surface(
                    modifier = Modifier.align(Alignment.TopStart).padding(6.dp),
                    shape = RoundedCornerShape(10.dp),
                    color = AinRed
                ) {
                    // This badge is drawn on every card, whatever the notice's priority.
                    urgentBadgeContent()
                }
            }

            Column(modifier = Modifier.padding(10.dp)) {
                // A null name falls back to a fixed placeholder. Long names are cut to one line
                // with an ellipsis so the cards in a grid row keep their height.
                Text(
                    text = notice.fullName ?: "اسم غير معروف",
                    color = AinTextPrimary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(4.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(AinBgTertiary, RoundedCornerShape(6.dp))
                        .padding(6.dp)
                ) {
                    // Each of the three fields shows a placeholder text when null. City is
                    // displayed but is not one of the fields executeSearch matches against.
                    Text("جواز: ${notice.passportNo ?: "غير محدد"}", color = AinTextSecondary, fontSize = 10.sp)
                    Text("الوطني: ${notice.nationalId ?: "غير محدد"}", color = AinTextSecondary, fontSize = 10.sp)
                    Text("المدينة: ${notice.city ?: "غير محدد"}", color = AinTextSecondary, fontSize = 10.sp)
                }
            }
        }
    }
}
