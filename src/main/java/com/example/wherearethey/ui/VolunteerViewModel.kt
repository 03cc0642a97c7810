/*
 * Loads the volunteer list and registers new volunteers through NetworkClient.apiService, with two
 * separate StateFlows. The list state starts at Loading. The list is fetched on construction, on
 * each fetchVolunteers call and after a successful registration. Registration results go to a
 * nullable string that is null before the first attempt and then holds "SUCCESS" or an error
 * message.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wherearethey.data.model.VolunteerRegisterRequest
import com.example.wherearethey.data.remote.NetworkClient
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class VolunteerViewModel : ViewModel() {
    private val _uiState = MutableStateFlow<VolunteerUiState>(VolunteerUiState.Loading)
    val uiState: StateFlow<VolunteerUiState> = _uiState.asStateFlow()

    // حالة التسجيل: "SUCCESS" أو رسالة الخطأ
    private val _registrationState = MutableStateFlow<String?>(null)
    /**
     * Nothing here resets this to null, and StateFlow skips a value equal to the current one, so a
     * second "SUCCESS" is not emitted again.
     */
    val registrationState: StateFlow<String?> = _registrationState.asStateFlow()

    init {
        fetchVolunteers()
    }

    fun fetchVolunteers(city: String? = null) {
        viewModelScope.launch {
            _uiState.value = VolunteerUiState.Loading
            try {
                val response = NetworkClient.apiService.getVolunteers(city)
                // The call succeeds only with status "success" and non-null data; a success status
                // without data falls to Error.
                if (response.status == "success" && response.data != null) {
                    _uiState.value = VolunteerUiState.Success(response.data)
                } else {
                    _uiState.value = VolunteerUiState.Error(response.message ?: "\u0641\u0634\u0644 \u062c\u0644\u0628 \u0642\u0627\u0626\u0645\u0629 \u0627\u0644\u0645\u062a\u0637\u0648\u0639\u064a\u0646")
                }
            } catch (e: Exception) {
                // Unknown-host and timeout exceptions get fixed messages; any other exception uses
                // its own message or a fixed fallback.
                val errorMessage = when (e) {
                    is UnknownHostException -> "\u062a\u0639\u0630\u0631 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u062e\u0627\u062f\u0645. \u062a\u0623\u0643\u062f \u0645\u0646 \u0627\u062a\u0635\u0627\u0644\u0643 \u0628\u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a."
                    is SocketTimeoutException -> "\u0627\u0646\u062a\u0647\u062a \u0645\u0647\u0644\u0629 \u0627\u0644\u0627\u062a\u0635\u0627\u0644. \u062d\u0627\u0648\u0644 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649."
                    else -> e.message ?: "\u062e\u0637\u0623 \u0641\u064a \u0627\u0644\u0627\u062a\u0635\u0627\u0644"
                }
                _uiState.value = VolunteerUiState.Error(errorMessage)
            }
        }
    }

    fun registerVolunteer(fullName: String, phone: String, city: String, skills: List<String>) {
        // Registration never sets a loading value or touches uiState, so the current list stays on
        // screen until the refresh below starts.
        viewModelScope.launch {
            try {
                // For example, ["first aid", "driving"] becomes "first aid, driving".
                val skillsStr = skills.joinToString(", ")
                val request = VolunteerRegisterRequest(fullName, phone, city, skillsStr)
                val response = NetworkClient.apiService.registerVolunteer(request)
                if (response.status == "success") {
                    _registrationState.value = "SUCCESS"
                    // This refresh launches its own coroutine with no city, so a list filtered by
                    // city is replaced by the full list.
                    fetchVolunteers() // تحديث القائمة بعد التسجيل
                } else {
                    _registrationState.value = response.message ?: "\u0641\u0634\u0644 \u0627\u0644\u062a\u0633\u062c\u064a\u0644"
                }
            } catch (e: Exception) {
                // Unlike in fetchVolunteers, a timeout is not handled on its own here and falls to
                // the exception's message.
                val errorMessage = when (e) {
                    is UnknownHostException -> "\u062a\u0639\u0630\u0631 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u062e\u0627\u062f\u0645. \u062a\u0623\u0643\u062f \u0645\u0646 \u0627\u062a\u0635\u0627\u0644\u0643 \u0628\u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a."
                    else -> e.message ?: "\u062e\u0637\u0623 \u0641\u064a \u0627\u0644\u0627\u062a\u0635\u0627\u0644"
                }
                _registrationState.value = errorMessage
            }
        }
    }
}
