package com.example.wherearethey.data.remote

import com.example.wherearethey.data.api.AinHumApiService
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

/**
 * One Retrofit client for the whole app. The base URL is a folder (the service also calls
 * "../x.php" paths) read from the "ainhum.api.url" system property or the AINHUM_API_URL
 * environment variable, and defaults to the API replacement on this machine.
 */
object NetworkClient {
    private const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/api/mobile/"

    /** Sent as a bearer token on every request while set. */
    @Volatile
    @set:JvmName("assignUserToken")
    var userToken: String? = null

    /**
     * The interceptor reads userToken on every request, so a new token applies to the next call
     * without rebuilding the client.
     */
    fun setUserToken(token: String?) {
        userToken = token
    }

    /**
     * Retrofit requires a base URL ending in "/". For example, ".../mobile" becomes ".../mobile/".
     */
    val baseUrl: String
        get() = (System.getProperty("ainhum.api.url") ?: System.getenv("AINHUM_API_URL") ?: DEFAULT_BASE_URL)
            .let { if (it.endsWith("/")) it else "$it/" }

    /**
     * Unknown keys are ignored. A null for a non-null field with a default takes the default. Null
     * properties are left out of request bodies.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
    }

    /**
     * Lazy: the base URL is read once, on first use. Changing the property or the environment
     * later does not affect the client.
     */
    @get:JvmName("apiService")
    val apiService: AinHumApiService by lazy {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val token = userToken
                // Without a token, requests go out unchanged, with no Authorization header.
                val request = if (token.isNullOrEmpty()) chain.request()
                else chain.request().newBuilder().header("Authorization", "Bearer $token").build()
                chain.proceed(request)
            }
            .build()
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(AinHumApiService::class.java)
    }

    fun getApiService(): AinHumApiService = apiService
}
