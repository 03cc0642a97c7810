/*
 * Drives the operator chat screen: loadChat and sendMessage read login status and user id from
 * UserPreferences, call the remote API, and publish the outcome to uiState. No login or a
 * non-positive id yields RequireLogin before any network call. A successful send reloads the chat
 * from the server, and any exception becomes Error.
 */
package com.example.wherearethey.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wherearethey.data.local.UserPreferences
import com.example.wherearethey.data.remote.NetworkClient
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class OpsChatViewModel(
    private val userPreferences: UserPreferences
) : ViewModel() {

    /**
     * Starts as Loading; nothing here sets Loading again, so later reloads keep the previous state
     * on screen until a result arrives.
     */
    private val _uiState = MutableStateFlow<OpsChatUiState>(OpsChatUiState.Loading)
    val uiState: StateFlow<OpsChatUiState> = _uiState

    /**
     * Stays 0 until loadChat passes the login check; sendMessage reads the id afresh instead of
     * using this field.
     */
    private var currentUserId: Int = 0

    init {
        loadChat()
    }

    fun loadChat() {
        viewModelScope.launch {
            try {
                // An empty preference flow counts as logged out and id 0, both of which fall into
                // RequireLogin below.
                val loggedIn = userPreferences.isLoggedIn().firstOrNull() ?: false
                val id = userPreferences.getUserId().firstOrNull() ?: 0
                if (!loggedIn || id <= 0) {
                    _uiState.value = OpsChatUiState.RequireLogin
                    return@launch
                }
                currentUserId = id

                val response = NetworkClient.getApiService().getOpsChat(currentUserId)
                // A response marked failed still shows its messages if it carries any; with
                // neither, the chat shows empty rather than Error.
                if (response.success || response.messages.isNotEmpty()) {
                    _uiState.value = OpsChatUiState.Success(response.messages, currentUserId)
                } else {
                    _uiState.value = OpsChatUiState.Success(emptyList(), currentUserId)
                }
            } catch (e: Exception) {
                _uiState.value = OpsChatUiState.Error(
                    e.localizedMessage ?: "تعذر جلب المحادثة المباشرة"
                )
            }
        }
    }

    /**
     * A failed or rejected send shows Error, whose retry reloads the chat; the message is not resent.
     */
    fun sendMessage(text: String, attachmentFile: File? = null) {
        viewModelScope.launch {
            try {
                val loggedIn = userPreferences.isLoggedIn().firstOrNull() ?: false
                val id = userPreferences.getUserId().firstOrNull() ?: 0
                if (!loggedIn || id <= 0) {
                    _uiState.value = OpsChatUiState.RequireLogin
                    return@launch
                }

                // With no stored name the sender is labelled with the id, so id 42 sends a name
                // containing #42.
                val userName = userPreferences.getUserName().firstOrNull() ?: "مواطن (#$id)"

                // Prepare Multipart body builder
                val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                // The same id goes out as both user_id and sender_id, and sender_type is fixed to
                // user.
                builder.addFormDataPart("user_id", id.toString())
                builder.addFormDataPart("sender_type", "user")
                builder.addFormDataPart("sender_id", id.toString())
                builder.addFormDataPart("sender_name", userName)
                builder.addFormDataPart("message", text)

                if (attachmentFile != null) {
                    val ext = attachmentFile.extension.lowercase()
                    val mediaType = when (ext) {
                        "jpg", "jpeg" -> "image/*"
                        "png" -> "image/*"
                        "webp" -> "image/*"
                        "mp4" -> "video/*"
                        "mov" -> "video/*"
                        "3gp" -> "video/*"
                        else -> "application/octet-stream"
                    }
                    val fileBody = attachmentFile.asRequestBody(mediaType.toMediaTypeOrNull())
                    val partName = "file"
                    builder.addFormDataPart(partName, attachmentFile.name, fileBody)
                }

                val multipart = builder.build()
                val response = NetworkClient.getApiService().sendOpsChatMessage(multipart)
                if (response.success) {
                    // Starts a separate coroutine that refetches the whole chat, so the sent
                    // message appears only once the server returns it.
                    loadChat()
                } else {
                    _uiState.value = OpsChatUiState.Error(response.message ?: "تعذر إرسال الرسالة")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                _uiState.value = OpsChatUiState.Error(e.localizedMessage ?: "تعذر إرسال الرسالة")
            }
        }
    }
}
