/*
 * Shows an optional report section for links to the missing person's social accounts: a blue
 * heading and four text fields. Each field is bound to one of four caller-owned MutableState
 * strings, reading its value and writing every edit back, so the caller collects the links without
 * a return value. Nothing here checks that the text is a link; whatever is typed is stored as
 * entered.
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

import com.example.wherearethey.ui.theme.AinBlue

/**
 * Parameter order decides which holder feeds which field, in the order the fields appear:
 * Facebook, Instagram, Twitter/X, then the shared TikTok/Telegram field.
 */
@Composable
fun SocialAccountFields(
    socialFb: MutableState<String>,
    socialIg: MutableState<String>,
    socialTw: MutableState<String>,
    socialTt: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = "🌐 روابط حسابات الشخص المفقود على المنصات الاجتماعيّة (اختياري)",
            color = AinBlue,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        DarkReportTextField(
            value = socialFb.value,
            onValueChange = { socialFb.value = it },
            label = "📘 رابط حساب فيسبوك (Facebook)"
        )

        DarkReportTextField(
            value = socialIg.value,
            onValueChange = { socialIg.value = it },
            label = "📸 رابط حساب انستغرام (Instagram)"
        )

        DarkReportTextField(
            value = socialTw.value,
            onValueChange = { socialTw.value = it },
            label = "🐦 رابط حساب تويتر / X"
        )

        DarkReportTextField(
            value = socialTt.value,
            onValueChange = { socialTt.value = it },
            label = "🎵 رابط حساب تيك توك / تيليجرام"
        )
    }
}
