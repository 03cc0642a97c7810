/*
 * Renders the CCTV part of a registration form, reading and writing only state the caller owns
 * through MutableState holders. Toggling hasCctv, by the checkbox or by tapping anywhere on its
 * row, shows or hides a details field and a location button. The button calls locationManager,
 * while the button's label is built from the lat and lng holders.
 */
package com.example.wherearethey.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wherearethey.data.location.AndroidLocationManager
import com.example.wherearethey.ui.theme.AinAmber

/**
 * The caller owns every holder passed in, so values written here outlive this composable and are
 * read back by the caller.
 */
@Composable
fun RegisterScreenCctvContent(textFieldColors: TextFieldColors, locationManager: AndroidLocationManager, hasCctv: MutableState<Boolean>, cctvDetails: MutableState<String>, lat: MutableState<Double?>, lng: MutableState<Double?>) {
    Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Tapping the row flips the flag, so tapping the label text also toggles it. The checkbox
        // writes the value it reports instead. Both paths write the same holder, so the row and
        // the box cannot disagree.
        Row(
            modifier = Modifier.fillMaxWidth().clickable { hasCctv.value = !hasCctv.value },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Checkbox(
                checked = hasCctv.value,
                onCheckedChange = { hasCctv.value = it },
                colors = CheckboxDefaults.colors(checkedColor = AinAmber)
            )
            Text(
                text = "📷 أملك كاميرا مراقبة تطل على الشارع / الطريق العام", 
                color = Color.White, 
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Hiding the section removes the field and button from composition, but the text in
        // cctvDetails is kept because it lives in the caller's holder.
        if (hasCctv.value) {
            Spacer(modifier = Modifier.height(10.dp))
            
            // Each edit is written straight back to cctvDetails, which is what the field displays
            // on the next recomposition.
            OutlinedTextField(
                value = cctvDetails.value,
                onValueChange = { cctvDetails.value = it },
                modifier = Modifier.fillMaxWidth(),
                colors = textFieldColors,
                shape = RoundedCornerShape(12.dp),
                label = { Text("تفاصيل تموضع الكاميرا (مثلاً: تطل على شارع العروبة، البناء الأحمر....)") },
                placeholder = { Text("يساعد في ربط الكاميرا بالخريطة تلقائياً عند وقوع أي حادث مروري.") }
            )

            Spacer(modifier = Modifier.height(10.dp))

            Button(
                onClick = { 
                    locationManager.startHighAccuracyLocationUpdates(null, "مستخدم", "", "طرابلس")
                },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = AinAmber)
            ) {
                // Builds the button content from the lat and lng holders and calls invoke on it
                // inside the button's content block.
                with(LocationButtonContent(lat, lng)) { invoke() }
            }
        }
    }
}
