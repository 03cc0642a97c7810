/*
 * Loads a dashboard's platform stats, notices and, for the admin role only, volunteers, and
 * publishes them through one state flow. It also sends entity-creation and volunteer SMS requests,
 * whose outcome goes to a callback instead of the state. Each method launches a coroutine in
 * viewModelScope, so work stops when the view model is cleared. Within a load the three calls run
 * one after another.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wherearethey.data.model.CreateEntityRequest
import com.example.wherearethey.data.model.SendSmsRequest
import com.example.wherearethey.data.remote.NetworkClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class DashboardViewModel : ViewModel() {

    /**
     * Only this class writes the mutable flow; screens read it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    fun loadDashboard(role: String = "citizen", name: String = "مستخدم") {
        viewModelScope.launch {
            // Resets loading and error and records role and name before any request, so the screen
            // reflects the new role even if every call fails, and an earlier failure's message does
            // not outlive a later success.
            _uiState.value = _uiState.value.copy(loading = true, error = null, name = name, role = role)
            try {
                // 1. جلب الإحصائيات العامة
                val statsRes = NetworkClient.apiService.getPlatformStats()
                // A non-success status leaves stats null without setting an error, and loading
                // continues with the notices call.
                val stats = if (statsRes.status == "success") statsRes.data else null

                // 2. جلب الإعلانات
                val isAdminRole = role == "admin"
                val noticesRes = if (isAdminRole) {
                    // الإداري يجلب الكل
                    NetworkClient.apiService.getNotices(type = "all")
                } else {
                    // باقي الأدوار تجلب الإعلانات ذات الحالة 1 فقط
                    NetworkClient.apiService.getNotices(status = "1", type = "all")
                }
                // A success response with null data or null items still yields an empty list.
                val allNotices = if (noticesRes.status == "success") {
                    noticesRes.data?.items ?: emptyList()
                } else {
                    emptyList()
                }

                // 3. جلب المتطوعين للإدارة فقط
                val volRes = if (isAdminRole) NetworkClient.apiService.getVolunteers() else null
                // For any role other than "admin" volRes is null, so the safe call makes the
                // status null and volunteers is empty. For example, role "citizen" gives an empty
                // list with no request made.
                val volunteers = if (volRes?.status == "success") {
                    volRes?.data ?: emptyList()
                } else {
                    emptyList()
                }

                // The name, role and cleared error set at the start carry through this copy.
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    stats = stats,
                    notices = allNotices,
                    volunteers = volunteers
                )
            } catch (e: Exception) {
                // Only loading and error change here, so stats, notices and volunteers from an
                // earlier load stay on screen. Results already fetched in this attempt are
                // dropped.
                _uiState.value = _uiState.value.copy(
                    loading = false,
                    error = e.localizedMessage ?: "حدث خطأ في تحميل لوحة التحكم"
                )
            }
        }
    }

    /**
     * Unlike loadDashboard, role and name have no defaults here.
     */
    fun refresh(role: String, name: String) {
        loadDashboard(role, name)
    }

    /**
     * The result reaches the caller only through onResult, and uiState is not touched. A
     * non-success response without a message falls back to a fixed text.
     */
    fun createEntity(name: String, type: String, email: String, phone: String, city: String, pass: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val req = CreateEntityRequest(name, type, email, phone, city, pass)
                val res = NetworkClient.apiService.createEntity(req)
                if (res.status == "success") {
                    onResult(true, "تم إنشاء حساب الجهة الحكومية بنجاح!")
                } else {
                    onResult(false, res.message ?: "فشل إنشاء الحساب")
                }
            } catch (e: Exception) {
                onResult(false, e.localizedMessage ?: "حدث خطأ في الاتصال")
            }
        }
    }

    /**
     * City and phone may be null and are passed to the request unchanged.
     */
    fun sendVolunteerSms(audience: String, city: String?, phone: String?, message: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                val req = SendSmsRequest(audience, city, phone, message)
                val res = NetworkClient.apiService.sendVolunteerSms(req)
                if (res.status == "success") {
                    onResult(true, "تم توجيه رسالة SMS للمتطوعين بنجاح!")
                } else {
                    onResult(false, res.message ?: "فشل إرسال الرسالة")
                }
            } catch (e: Exception) {
                onResult(false, e.localizedMessage ?: "حدث خطأ أثناء الإرسال")
            }
        }
    }
}
