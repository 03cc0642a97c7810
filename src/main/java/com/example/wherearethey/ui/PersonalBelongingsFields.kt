/*
 * Shows an optional report section: an amber heading marking personal belongings and car details
 * as optional, then two text fields. The text lives in two caller-owned MutableState holders. Each
 * field reads its holder's value and writes every edit straight back, so the caller sees the
 * latest text without a return value.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wherearethey.ui.theme.AinAmber

/**
 * Both holders are read and written here but not created, so the caller must keep them alive
 * across recompositions or typed text is lost.
 */
@Composable
fun PersonalBelongingsFields(
    personalBelongings: MutableState<String>,
    vehicleDetails: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "🚗 المقتنيات الشخصية والسيارة (اختياري)",
            color = AinAmber,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        DarkReportTextField(
            value = personalBelongings.value,
            onValueChange = { personalBelongings.value = it },
            label = "المقتنيات الشخصية (محفظة، ساعة، هاتف)"
        )

        DarkReportTextField(
            value = vehicleDetails.value,
            onValueChange = { vehicleDetails.value = it },
            label = "تفاصيل المركبة (إن وجدت)"
        )
    }
}
