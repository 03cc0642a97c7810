/*
 * Shows a lookup screen where a family member types a report code and sees the matching report's
 * status. The typed code is kept in local Compose state and handed to the view model's searchCode
 * only when the send icon is tapped. The view model answers through its uiState flow. The content
 * area below the header redraws for each of the Idle, Loading, Error and Success states. On
 * Success it lists a header followed by one entry per update in the returned data.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinBgPrimary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinRedSurface
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary
import com.example.wherearethey.ui.theme.GradientStart

/**
 * Holds no navigation logic of its own: leaving the screen is delegated to the caller through
 * onBack, and all lookups go through the view model.
 */
@Composable
fun FamilyPortalScreen(
    viewModel: FamilyPortalViewModel,
    onBack: () -> Unit
) {
    // collectAsState subscribes to the flow and recomposes on each emission, so the content area
    // always reflects the latest state the view model has published.
    val uiState by viewModel.uiState.collectAsState()
    // remember keeps the typed code across recompositions but not across configuration changes,
    // since it is not rememberSaveable. Typing only updates this value; nothing is searched until
    // the send button is pressed.
    var searchCode by remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AinBgPrimary)
    ) {
        // Header with Search
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(GradientStart, AinBgPrimary)))
                .padding(top = 16.dp, bottom = 24.dp)
        ) {
            Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The back button shows an emoji label instead of an icon and simply invokes
                    // the caller's onBack callback.
                    IconButton(onClick = onBack) {
                        Text("🔙", fontSize = 20.sp)
                    }
                    Spacer(Modifier.width(8.dp))
                    Text("👨‍👩‍👧 بوابة الأسرة", color = AinTextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Bold)
                }
                
                // The 56.dp start padding lines the subtitle up with the title text: a 48.dp
                // Material icon button plus the 8.dp spacer gives 48 + 8 = 56.
                Text("تابع حالة بلاغك بخصوصية تامة", color = AinTextSecondary, fontSize = 14.sp, modifier = Modifier.padding(start = 56.dp))
                
                Spacer(Modifier.height(24.dp))

                // No keyboard action is configured, so a search starts only from the trailing send
                // icon, which passes the current searchCode unchanged (untrimmed, possibly empty)
                // to viewModel.searchCode.
                OutlinedTextField(
                    value = searchCode,
                    onValueChange = { searchCode = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("أدخل رمز البلاغ (مثلاً: 1234)") },
                    leadingIcon = { Icon(Icons.Default.Search, null, tint = AinCyan) },
                    trailingIcon = {
                        IconButton(onClick = { viewModel.searchCode(searchCode) }) {
                            Icon(Icons.Default.Send, null, tint = AinCyan)
                        }
                    },
                    shape = RoundedCornerShape(24.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = AinTextPrimary,
                        unfocusedTextColor = AinTextPrimary,
                        focusedContainerColor = AinGlassSurface,
                        unfocusedContainerColor = AinGlassSurface,
                        focusedBorderColor = AinCyan,
                        unfocusedBorderColor = AinBorder
                    ),
                    singleLine = true
                )
            }
        }

        // Content Area
        Box(modifier = Modifier.weight(1f).padding(horizontal = 16.dp)) {
            // Binding uiState to a local val lets each branch smart-cast it, because the delegated
            // property itself cannot be smart-cast. The surrounding Box takes weight(1f), so the
            // fillMaxSize calls below fill only the space left under the header.
            when (val state = uiState) {
                is FamilyPortalUiState.Idle -> {
                    // Idle is the prompt shown before any search, centred both ways in the content
                    // area.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        Text("🔐", fontSize = 64.sp)
                        Spacer(Modifier.height(16.dp))
                        Text("هذه البوابة مخصصة لعائلات المفقودين فقط", color = AinTextPrimary, fontWeight = FontWeight.Bold, fontSize = 18.sp)
                        Spacer(Modifier.height(8.dp))
                        Text("الرجاء إدخال رمز البلاغ السري لمتابعة آخر التحديثات", color = AinTextSecondary, fontSize = 14.sp)
                    }
                }
                is FamilyPortalUiState.Loading -> {
                    // A centred spinner replaces whatever was shown before, so a previous result
                    // disappears as soon as a new search enters Loading.
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(color = AinCyan)
                    }
                }
                is FamilyPortalUiState.Error -> {
                    // Only the width is filled here, so the error card sits at the top of the
                    // content area and does not stretch down to fill it.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(18.dp))
                            .background(AinRedSurface)
                            .border(1.dp, AinRed.copy(alpha = 0.3f), RoundedCornerShape(18.dp))
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Icon(Icons.Default.Info, null, tint = AinRed)
                            Spacer(Modifier.height(8.dp))
                            // The message may be null; in that case a generic error text is shown
                            // instead of an empty card.
                            Text(state.message ?: "حدث خطأ", color = AinRed, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                is FamilyPortalUiState.Success -> {
                    // The header and the updates share one lazy list so they scroll together. The
                    // 24.dp bottom padding keeps the last update clear of the screen edge.
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 24.dp)
                    ) {
                        item {
                            SuccessHeader(state)
                        }
                        // items is given only a count, so each row is keyed by its position.
                        // UpdateItem receives the whole state plus the index and looks the update
                        // up itself; for example, three updates produce rows for indices 0, 1 and
                        // 2.
                        items(state.data.updates.size) { index ->
                            UpdateItem(state, index)
                        }
                    }
                }
            }
        }
    }
}
