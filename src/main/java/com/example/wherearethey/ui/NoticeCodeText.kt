/*
 * Shows a notice's unique code as a small bold cyan tag that starts with a hash sign.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.ui.theme.AinCyan

@Composable
fun NoticeCodeText(notice: NoticeItem) {
    Text(
        text = "#${notice.uniqueCode}", 
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        color = AinCyan,
        fontSize = 10.sp, 
        fontWeight = FontWeight.Bold
    )
}
