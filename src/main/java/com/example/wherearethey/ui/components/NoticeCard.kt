/*
 * Draws one clickable notice card with three parts: a photo on the leading side, a weighted text
 * column in the middle, and the status label and code on the trailing side. Only a type of exactly
 * "missing" counts as missing; any other value, including null, shows the found label in emerald.
 * A null name falls back to a fixed placeholder, and a null city or age is left out of the joined
 * line.
 */
package com.example.wherearethey.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.ui.NoticeCodeText
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinEmerald
import com.example.wherearethey.ui.theme.AinGlassBorder
import com.example.wherearethey.ui.theme.AinGlassSurface
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextMuted
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary

/** One notice in a list: photo, name, place and age, its type label and code; tapping opens it. */
@Composable
internal fun NoticeCard(notice: NoticeItem, onClick: () -> Unit) {
    // The comparison is exact and case-sensitive, so "Missing" would show as found.
    val isMissing = notice.type == "missing"
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = AinGlassSurface),
        shape = RoundedCornerShape(14.dp),
        border = BorderStroke(1.dp, AinGlassBorder)
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // While the photo is absent or loading, the tertiary background fills the 64dp rounded
            // square.
            AsyncImage(
                model = notice.photoUrl,
                contentDescription = notice.fullName,
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(AinBgTertiary),
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives the text column whatever the image and the trailing column leave,
            // and a long name is cut to one line with an ellipsis.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = notice.fullName ?: "اسم غير معروف",
                    color = AinTextPrimary,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Example: a null city with age 7 gives only the age part, and a null city with a
                // null age gives an empty line that still takes up its row.
                Text(
                    text = listOfNotNull(notice.city, notice.age?.let { "$it سنة" }).joinToString(" • "),
                    color = AinTextSecondary,
                    fontSize = 12.sp
                )
                // daysSince is shown as it is, so 0 reads as zero days ago.
                Text(text = "منذ ${notice.daysSince} يوم", color = AinTextMuted, fontSize = 11.sp)
            }
            Column(horizontalAlignment = Alignment.End) {
                NoticeStatusLabel(
                    statusText = if (isMissing) "مفقود" else "تم العثور عليه",
                    typeColor = if (isMissing) AinRed else AinEmerald
                )
                // NoticeCodeText receives the whole notice and sits under the status label at the
                // trailing edge.
                NoticeCodeText(notice)
            }
        }
    }
}
