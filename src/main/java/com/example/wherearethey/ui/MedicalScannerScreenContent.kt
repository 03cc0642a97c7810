/*
 * Renders an image-picking panel. It shows a cropped preview of the chosen image, or a camera
 * placeholder when none is chosen, and below it a button that launches the gallery launcher. The
 * caller owns both states. This composable only reads them, so the preview and scanning overlay
 * follow whatever the caller writes after the launcher returns a result. While isScanning is true,
 * a dimmed overlay with a spinner and caption covers the preview.
 */
package com.example.wherearethey.ui

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wherearethey.ui.theme.AinBgTertiary
import com.example.wherearethey.ui.theme.AinBorder
import com.example.wherearethey.ui.theme.AinCyan
import com.example.wherearethey.ui.theme.AinEmerald

@Composable
internal fun MedicalScannerScreenContent(
    galleryLauncher: ManagedActivityResultLauncher<String, Uri?>,
    selectedImageUri: MutableState<Uri?>,
    isScanning: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading .value here subscribes this composable to the state, so setting a URI swaps the
        // placeholder for the preview on the next recomposition.
        if (selectedImageUri.value != null) {
            // Clipping comes before the border, so the cropped image corners match the same 16dp
            // rounded shape that the border draws.
            Box(
                modifier = Modifier.size(180.dp).clip(RoundedCornerShape(16.dp)).border(2.5.dp, AinEmerald, RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center
            ) {
                AsyncImage(model = selectedImageUri.value, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                // The overlay sits inside the preview branch. If isScanning is true while the URI
                // is null, nothing extra appears.
                if (isScanning.value) {
                    // Half-transparent black keeps the image faintly visible behind the spinner
                    // and caption.
                    Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)), contentAlignment = Alignment.Center) {
                        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                            CircularProgressIndicator(modifier = Modifier.size(36.dp), color = AinCyan)
                            Spacer(Modifier.height(8.dp))
                            Text("جاري تحليل بصمة الوجه ⚡...", color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        } else {
            Box(
                modifier = Modifier.size(120.dp).background(AinBgTertiary, CircleShape).border(1.dp, AinBorder, CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text("📷", fontSize = 42.sp)
            }
        }

        Spacer(Modifier.height(14.dp))
        val launchGallery = remember(galleryLauncher) { { galleryLauncher.launch("image/*") } }
        Button(
            onClick = launchGallery,
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = AinEmerald)
        ) {
            // The label receives the state object itself rather than its current value, so its
            // reads of that state happen inside its own scope.
            ScanButtonLabel(selectedImageUri)
        }
    }
}
