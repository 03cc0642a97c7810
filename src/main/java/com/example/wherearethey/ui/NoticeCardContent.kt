/*
 * Renders one alert card's body as a row holding an emoji icon, a text column with a heading, the
 * person's name and two identity numbers, and a button that passes the notice's id back to the
 * caller. Because it extends ColumnScope, it can only be called inside a Column, such as a card's
 * content block.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.ui.theme.AinRed
import com.example.wherearethey.ui.theme.AinTextPrimary
import com.example.wherearethey.ui.theme.AinTextSecondary

@Composable
fun ColumnScope.NoticeCardContent(onNoticeClick: (Int) -> Unit, match: NoticeItem) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(text = "🚨", fontSize = 32.sp)

        // weight(1f) gives this column all the width left after the icon and button, so long text
        // wraps here instead of squeezing the button.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "⚠️ تنبيه حظر ومطابقة مفقود!",
                color = AinRed,
                fontSize = 14.sp,
                fontWeight = FontWeight.Black
            )

            Text(
                text = match.fullName ?: "اسم غير معروف",
                color = AinTextPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            Text(
                text = "جواز: ${match.passportNo ?: "غير محدد"} | وطني: ${match.nationalId ?: "غير محدد"}",
                color = AinTextSecondary,
                fontSize = 11.sp
            )
        }

        Button(
            onClick = { onNoticeClick(match.id) },
            colors = ButtonDefaults.buttonColors(containerColor = AinRed)
        ) {
            Text("عرض الصور", fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
