/*
 * Builds the content of a location button as a RowScope extension: an icon, an 6dp gap and a label
 * showing whether GPS coordinates have been captured. Latitude and longitude arrive as
 * MutableState holders, so writing them elsewhere recomposes this label.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class LocationButtonContent(private val lat: MutableState<Double?>, private val lng: MutableState<Double?>) {
    @Composable
    operator fun RowScope.invoke() {


        Icon(Icons.Default.MyLocation, null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(6.dp))
        // The label choice depends on lat alone. Each coordinate is formatted to four decimals, so
        // 24.713552 becomes 24.7136, using the default locale's number format.
        Text(
            if (lat.value != null) "📍 تم التقاط الموقع (GPS): ${String.format("%.4f", lat.value)}, ${String.format("%.4f", lng.value)}" 
            else "🎯 تحديد موقع الكاميرا/المحل تلقائياً (GPS)",
            color = Color.Unspecified,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
