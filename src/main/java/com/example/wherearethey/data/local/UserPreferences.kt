/*
 * Keeps the signed-in user's token and profile and exposes each value as a Flow that emits again
 * after every edit. Logged-in state is derived from the token alone. Saving a user and logging out
 * both clear every key first, so no field from an earlier user survives. The companion hands out
 * one DataStore per file path, because DataStore allows only one active instance per file in a
 * process.
 */
package com.example.wherearethey.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.example.wherearethey.data.model.LoginResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The logged-in user, kept in one preferences DataStore per data folder, so every instance made
 * from any context of the app reads and writes the same values.
 */
class UserPreferences(context: Context) {
    private val store: DataStore<Preferences> = storeFor(context)

    val authToken: Flow<String?> = store.data.map { it[TOKEN] }

    /**
     * An empty token counts as logged out, the same as a missing one.
     */
    fun isLoggedIn(): Flow<Boolean> = store.data.map { !it[TOKEN].isNullOrEmpty() }
    fun getUserName(): Flow<String?> = store.data.map { it[NAME] }
    fun getUserRole(): Flow<String?> = store.data.map { it[ROLE] }
    fun getEntityType(): Flow<String?> = store.data.map { it[ENTITY_TYPE] }
    fun getUserId(): Flow<Int?> = store.data.map { it[USER_ID] }
    fun getUserCity(): Flow<String?> = store.data.map { it[CITY] }

    suspend fun saveUser(user: LoginResponse) {
        // Clearing and writing happen inside one edit, so readers see either the old user or the
        // new one, never a mix.
        store.edit { prefs ->
            prefs.clear()
            prefs[TOKEN] = user.token
            prefs[USER_ID] = user.userId
            prefs[NAME] = user.name
            prefs[ROLE] = user.role
            // Optional fields are written only when present. Because of the clear above, a missing
            // field then reads as null.
            user.email?.let { prefs[EMAIL] = it }
            user.phone?.let { prefs[PHONE] = it }
            user.entityType?.let { prefs[ENTITY_TYPE] = it }
            user.city?.let { prefs[CITY] = it }
        }
    }

    suspend fun clearUser() {
        store.edit { it.clear() }
    }

    private companion object {
        val TOKEN = stringPreferencesKey("auth_token")
        val USER_ID = intPreferencesKey("user_id")
        val NAME = stringPreferencesKey("user_name")
        val EMAIL = stringPreferencesKey("user_email")
        val PHONE = stringPreferencesKey("user_phone")
        val ROLE = stringPreferencesKey("user_role")
        val ENTITY_TYPE = stringPreferencesKey("entity_type")
        val CITY = stringPreferencesKey("user_city")

        /**
         * Every read and write of this map happens inside synchronized(stores), and it is keyed by
         * absolute path so all contexts resolve to one entry.
         */
        private val stores = HashMap<String, DataStore<Preferences>>()

        fun storeFor(context: Context): DataStore<Preferences> {
            // Using applicationContext makes the path the same whether an activity or a service
            // builds the preferences.
            val file = context.applicationContext.preferencesDataStoreFile("user_prefs")
            return synchronized(stores) {
                stores.getOrPut(file.absolutePath) { PreferenceDataStoreFactory.create { file } }
            }
        }
    }
}
