/*
 * Holds the home screen's state: it loads notices for the chosen filter, with alerts and partners,
 * and publishes them as one HomeUiState through a StateFlow. The first fetch starts at
 * construction, and setFilter stores a new filter and then fetches again. Alerts the user
 * dismisses are remembered as a set of keys, and both dismissAmberAlert and every later fetch
 * filter alerts against it, so a dismissed alert stays hidden after a reload. The map selection is
 * separate state that fetches never change.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wherearethey.data.model.AmberAlert
import com.example.wherearethey.data.model.NoticeItem
import com.example.wherearethey.data.repository.NoticeRepository

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(private val repository: NoticeRepository) : ViewModel() {
    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    /**
     * "all" is a sentinel: fetchNotices sends a null type for it, and any other string goes to the
     * repository as given.
     */
    private val _selectedFilter = MutableStateFlow("all")
    val selectedFilter: StateFlow<String> = _selectedFilter.asStateFlow()

    /**
     * Null means no notice is chosen on the map; only selectNoticeFromMap changes it.
     */
    private val _selectedNoticeForMap = MutableStateFlow<NoticeItem?>(null)
    val selectedNoticeForMap: StateFlow<NoticeItem?> = _selectedNoticeForMap.asStateFlow()

    /**
     * Kept in memory for the life of this ViewModel. An alert is hidden if its id text, uniqueCode
     * or message is in the set. For example, dismissing an alert with id 7 adds "7", which also
     * hides another alert whose uniqueCode is "7".
     */
    private val _dismissedAlertKeys = MutableStateFlow<Set<String>>(emptySet())

    /**
     * Because of this call, uiState moves from Loading to Success or Error without any call from
     * the UI.
     */
    init {
        fetchNotices()
    }

    fun selectNoticeFromMap(notice: NoticeItem?) {
        _selectedNoticeForMap.value = notice
    }

    fun setFilter(filter: String) {
        // The filter is stored before fetchNotices because the fetch reads it inside its
        // coroutine.
        _selectedFilter.value = filter
        fetchNotices()
    }

    fun dismissAmberAlert(alert: AmberAlert) {
        val keys = setOf(alert.id.toString(), alert.uniqueCode, alert.message)
        _dismissedAlertKeys.value = _dismissedAlertKeys.value + keys
        
        val currentState = _uiState.value
        // Only a Success state holds alerts; in Loading or Error nothing is filtered now, but the
        // stored keys still apply to the next fetch.
        if (currentState is HomeUiState.Success) {
            val updatedAlerts = currentState.alerts.filter { 
                it.id.toString() !in _dismissedAlertKeys.value && 
                it.uniqueCode !in _dismissedAlertKeys.value &&
                it.message !in _dismissedAlertKeys.value
            }
            _uiState.value = currentState.copy(alerts = updatedAlerts)
        }
    }

    private var fetchJob: Job? = null

    fun fetchNotices() {
        // Each call cancels the fetch still running, so only the latest filter decides the state.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // Each call sets Loading first.
            _uiState.value = HomeUiState.Loading
            try {
                val type = if (_selectedFilter.value == "all") null else _selectedFilter.value
                val response = repository.getNotices(type)
                
                // Alerts and partners are optional: a failure in either becomes null and then an
                // empty list, so only getNotices can set the state to Error.
                val alertsResponse = try {
                    repository.getAmberAlerts("طرابلس")
                } catch (e: Exception) { null }

                val partnersResponse = try {
                    repository.getPartners()
                } catch (e: Exception) { null }

                // The calls above swallow a cancellation, so a cancelled fetch stops here.
                ensureActive()
                // A "success" status with null data still falls to Error, showing the response
                // message or "Unknown error".
                if (response.status == "success" && response.data != null) {
                    val rawAlerts = alertsResponse?.data?.alerts ?: emptyList()
                    val activeAlerts = rawAlerts.filter { 
                        it.id.toString() !in _dismissedAlertKeys.value && 
                        it.uniqueCode !in _dismissedAlertKeys.value &&
                        it.message !in _dismissedAlertKeys.value
                    }
                    val partners = partnersResponse?.data ?: emptyList()
                    
                    _uiState.value = HomeUiState.Success(
                        notices = response.data.items,
                        alerts = activeAlerts,
                        partners = partners
                    )
                } else {
                    _uiState.value = HomeUiState.Error(response.message ?: "Unknown error")
                }
            } catch (e: Exception) {
                // Rethrowing keeps a cancellation by a newer fetchNotices from being shown as an
                // Error.
                if (e is CancellationException) throw e
                // Host and timeout failures get fixed messages; any other exception shows its own
                // message or a fixed fallback.
                val errorMessage = when (e) {
                    is UnknownHostException -> "تعذر الاتصال بالخادم. تأكد من اتصالك بالإنترنت."
                    is SocketTimeoutException -> "انتهت مهلة الاتصال. حاول مرة أخرى."
                    else -> e.message ?: "خطأ في الاتصال"
                }
                _uiState.value = HomeUiState.Error(errorMessage)
            }
        }
    }
}
