/*
 * Turns a report submission into a stream of UI states. submitReport passes its fields unchanged
 * to NoticeRepository.submitReport inside viewModelScope. It publishes Loading, then Success or
 * Error, through uiState, which starts as Idle. Only this class writes the state; observers read
 * the read-only StateFlow.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wherearethey.data.repository.NoticeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import okhttp3.MultipartBody

class ReportViewModel(private val repository: NoticeRepository) : ViewModel() {

    /**
     * Kept private so only submitReport's coroutine changes it; uiState gives collectors a
     * read-only view that always holds the latest value.
     */
    private val _uiState = MutableStateFlow<ReportUiState>(ReportUiState.Idle)
    val uiState: StateFlow<ReportUiState> = _uiState.asStateFlow()

    /**
     * Defaults fill omitted fields, e.g. gender "unknown", age 0 and both broadcast flags 1. Each
     * call launches its own coroutine, so overlapping calls share one state, and whichever
     * finishes last sets it.
     */
    fun submitReport(
        type: String,
        fullName: String?,
        nickname: String? = null,
        nationalId: String? = null,
        passportNo: String? = null,
        nationality: String? = null,
        birthDate: String? = null,
        birthPlace: String? = null,
        gender: String = "unknown",
        age: Int = 0,
        maritalStatus: String? = null,
        occupation: String? = null,
        missingPhone: String? = null,
        city: String,
        district: String = "",
        heightCm: String? = null,
        weightKg: String? = null,
        eyeColor: String? = null,
        hairColor: String? = null,
        skinColor: String? = null,
        bodyBuild: String? = null,
        facialHair: String? = null,
        languageDialect: String? = null,
        clothesDescription: String? = null,
        physicalDescription: String? = null,
        description: String,
        personalBelongings: String? = null,
        vehicleDetails: String? = null,
        contactPhone: String? = null,
        relationship: String? = null,
        lat: Double? = null,
        lng: Double? = null,
        specialNeeds: String? = null,
        urgentMedicationRequired: Int = 0,
        medicationName: String? = null,
        bloodType: String? = null,
        specialInstructions: String? = null,
        incidentTime: String? = null,
        homeAddress: String? = null,
        socialAccounts: String? = null,
        isPrivatePhoto: Int = 0,
        broadcastAmberAlert: Int = 1,
        broadcastSocialOfficial: Int = 1,
        photo: MultipartBody.Part? = null
    ) {
        // Tying the work to viewModelScope cancels it when the ViewModel is cleared.
        viewModelScope.launch {
            _uiState.value = ReportUiState.Loading
            try {
                // Arguments are positional, so this order must match the repository method's
                // parameter list; swapping two String fields would still compile but send the
                // wrong data.
                val response = repository.submitReport(
                    type, fullName, nickname, nationalId, passportNo, nationality,
                    birthDate, birthPlace, gender, age, maritalStatus, occupation,
                    missingPhone, city, district, heightCm, weightKg, eyeColor,
                    hairColor, skinColor, bodyBuild, facialHair, languageDialect,
                    clothesDescription, physicalDescription, description,
                    personalBelongings, vehicleDetails, contactPhone, relationship,
                    lat, lng, specialNeeds, urgentMedicationRequired, medicationName,
                    bloodType, specialInstructions, incidentTime, homeAddress, socialAccounts,
                    isPrivatePhoto, broadcastAmberAlert, broadcastSocialOfficial, photo
                )

                // The match is exact and case-sensitive, so a status of "Success" or "ok" becomes
                // Error.
                if (response.status == "success") {
                    _uiState.value = ReportUiState.Success
                } else {
                    _uiState.value = ReportUiState.Error(response.message ?: "Submission failed")
                }
            } catch (e: Exception) {
                // Any exception from the repository call ends here; its message, or a fixed
                // fallback when it has none, becomes the Error text.
                _uiState.value = ReportUiState.Error(e.message ?: "Connection error")
            }
        }
    }
}
