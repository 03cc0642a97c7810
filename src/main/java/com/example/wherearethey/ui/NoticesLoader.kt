/*
 * Fills Compose state holders with notices, trying the map endpoint first and falling back to the
 * general list mapped into MapNotice, with isLoading set around the whole attempt and errors
 * written to errorMessage.
 */
package com.example.wherearethey.ui

import androidx.compose.runtime.MutableState

import com.example.wherearethey.data.model.MapNotice
import com.example.wherearethey.data.remote.NetworkClient

suspend fun loadNotices(
    isLoading: MutableState<Boolean>,
    notices: MutableState<List<MapNotice>>,
    errorMessage: MutableState<String>
) {
    try {
        isLoading.value = true
        // Stays false unless the map call succeeds with a non-empty list, so an empty map result
        // also falls back.
        var loaded = false
        try {
            val mapResp = NetworkClient.apiService.getMapNotices()
            if (mapResp.status == "success" && !mapResp.data.isNullOrEmpty()) {
                notices.value = mapResp.data
                loaded = true
            }
        } catch (e: Exception) {
            // Map endpoint failed; fall back to the general notices list below
            loaded = false
        }

        if (!loaded) {
            val noticesResp = NetworkClient.apiService.getNotices()
            if (noticesResp.status == "success" && noticesResp.data?.items != null) {
                notices.value = noticesResp.data.items.map {
                    MapNotice(it.id, it.fullName, it.type, it.city, it.photoUrl, it.lat, it.lng)
                }
            } else {
                // Uses the server message, or fixed text when it is null; notices keeps its
                // previous value.
                errorMessage.value = noticesResp.message ?: "فشل جلب البلاغات الميدانية"
            }
        }
    } catch (e: Exception) {
        // Only exceptions from the fallback request reach here, because map failures are caught
        // inside.
        errorMessage.value = "خطأ في الاتصال بالسيرفر: ${e.localizedMessage}"
    } finally {
        // Runs on every path, including failures.
        isLoading.value = false
    }
}
