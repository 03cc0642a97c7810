/*
 * Renders the volunteer list tab by reading the current VolunteerUiState from the given State
 * holder and choosing one of three layouts. Loading shows five shimmer placeholder cards. Success
 * shows either an empty state or a lazy list of volunteer cards. Error shows the message with a
 * retry button that calls the view model's fetchVolunteers.
 */
package com.example.wherearethey.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.ui.theme.AinAmber
import com.example.wherearethey.ui.theme.AinTextSecondary

/** Volunteer list tab: loading placeholders, the list, an empty state or an error with retry. */
@Composable
internal fun AnimatedVisibilityScope.VolunteerAnimatedContent(
    uiStateHolder: State<VolunteerUiState>,
    viewModel: VolunteerViewModel
) {
    // Reading through the delegate subscribes this composable to the State, so each new value
    // recomposes it and picks the branch again.
    val uiState by uiStateHolder
    when (uiState) {
        is VolunteerUiState.Loading    ->
            LazyColumn(
                contentPadding   = PaddingValues(20.dp)
            ) { items(5) { ShimmerCard() } }

        is VolunteerUiState.Success    -> {
            // A delegated property cannot be smart cast, so the cast is written out; it always
            // matches the branch just taken.
            val list = (uiState as VolunteerUiState.Success).list
            // An empty list is still a success, shown as EmptyState instead of a blank LazyColumn.
            if (list.isEmpty()) {
                EmptyState()
            } else {
                LazyColumn(
                    contentPadding      = PaddingValues(20.dp)
                ) {
                    // Every card gets the same animDelay of 0, whatever its position in the list.
                    items(
                        items = list
                    ) { volunteer ->
                        VolunteerCard(
                            volunteer    = volunteer,
                            animDelay    = 0
                        )
                    }
                }
            }
        }

        is VolunteerUiState.Error      -> {
            val msg = (uiState as VolunteerUiState.Error).message
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
                modifier            = Modifier.fillMaxSize().padding(30.dp)
            ) {
                Text("🤝", fontSize = 48.sp)
                Spacer(Modifier.height(12.dp))
                // An empty or whitespace-only message falls back to the fixed text.
                Text(
                    text      = msg.ifBlank { "حدث خطأ في تحميل البيانات" },
                    color     = AinTextSecondary,
                    fontSize  = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(Modifier.height(16.dp))
                // Retry calls fetchVolunteers on the same view model; this screen changes only
                // when uiStateHolder later holds a new value.
                Button(
                    onClick = { viewModel.fetchVolunteers() },
                    colors  = ButtonDefaults.buttonColors(containerColor = AinAmber),
                    shape   = RoundedCornerShape(14.dp)
                ) { Text("إعادة المحاولة", color = Color.White) }
            }
        }
    }
}
