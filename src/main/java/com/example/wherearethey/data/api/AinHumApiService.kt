/*
 * Declares the Retrofit contract for the mobile backend: each suspend method maps to one PHP
 * script and sends query strings, request bodies or multipart forms. Most replies decode into
 * ApiResponse wrapping a typed payload, while the two ops chat calls return OpsChatResponse
 * directly. A call suspends the caller's coroutine until the reply is parsed, and a non-2xx reply
 * makes it throw instead of returning. Paths are relative, so every one resolves against the
 * client's base URL.
 */
package com.example.wherearethey.data.api

import com.example.wherearethey.data.model.AmberAlertData
import com.example.wherearethey.data.model.ApiResponse
import com.example.wherearethey.data.model.AppUpdateInfo
import com.example.wherearethey.data.model.CreateEntityRequest
import com.example.wherearethey.data.model.DeviceRegistrationRequest
import com.example.wherearethey.data.model.DeviceRegistrationResponse
import com.example.wherearethey.data.model.FamilyPortalData
import com.example.wherearethey.data.model.LocationPingRequest
import com.example.wherearethey.data.model.LoginRequest
import com.example.wherearethey.data.model.LoginResponse
import com.example.wherearethey.data.model.MapNotice
import com.example.wherearethey.data.model.MatchResult
import com.example.wherearethey.data.model.NoticeDetailData
import com.example.wherearethey.data.model.NoticesData
import com.example.wherearethey.data.model.NotificationItem
import com.example.wherearethey.data.model.OpsChatResponse
import com.example.wherearethey.data.model.PartnerEntity
import com.example.wherearethey.data.model.RegisterRequest
import com.example.wherearethey.data.model.SendSmsRequest
import com.example.wherearethey.data.model.StatsData
import com.example.wherearethey.data.model.SubmissionResponse
import com.example.wherearethey.data.model.VolunteerItem
import com.example.wherearethey.data.model.VolunteerRegisterRequest
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * AIN HUM ANDROID API SERVICE.
 * Contains strict interfaces for features available via the Mobile API.
 */
interface AinHumApiService {

    /**
     * Platform defaults to "android", so a caller normally passes only the installed version code.
     */
    @GET("check-update.php")
    suspend fun checkUpdate(
        @Query("version_code") versionCode: Int,
        @Query("platform") platform: String = "android",
    ): ApiResponse<AppUpdateInfo>

    /**
     * Every filter is optional because Retrofit leaves out a query parameter whose value is null,
     * so calling getNotices() with no arguments sends only page=1&limit=20, and getNotices(page =
     * 2, lat = 33.3, lng = 44.4) sends page=2&limit=20&lat=33.3&lng=44.4.
     */
    @GET("get-notices.php")
    suspend fun getNotices(
        @Query("type") type: String? = null,
        @Query("city") city: String? = null,
        @Query("q") query: String? = null,
        @Query("status") status: String? = null,
        @Query("my_notices") myNotices: Int? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 20,
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null
    ): ApiResponse<NoticesData>

    @GET("get-map-notices.php")
    suspend fun getMapNotices(): ApiResponse<List<MapNotice>>

    /**
     * City is nullable but has no default, so callers must pass it explicitly, and passing null
     * drops it from the query.
     */
    @GET("get-amber-alerts.php")
    suspend fun getAmberAlerts(
        @Query("city") city: String?
    ): ApiResponse<AmberAlertData>

    @GET("partners.php")
    suspend fun getPartners(): ApiResponse<List<PartnerEntity>>

    @GET("notice-detail.php")
    suspend fun getNoticeDetail(
        @Query("id") id: Int
    ): ApiResponse<NoticeDetailData>

    /**
     * Looks a record up by a string code rather than by the numeric id used for notice detail and
     * matching.
     */
    @GET("family-portal.php")
    suspend fun getFamilyPortal(
        @Query("code") code: String
    ): ApiResponse<FamilyPortalData>

    @GET("matching.php")
    suspend fun getMatches(
        @Query("notice_id") noticeId: Int
    ): ApiResponse<List<MatchResult>>

    /**
     * Register and login share the LoginResponse payload, so a caller can handle the result of
     * signing up and signing in the same way.
     */
    @POST("register.php")
    suspend fun register(@Body request: RegisterRequest): ApiResponse<LoginResponse>

    @POST("login.php")
    suspend fun login(@Body request: LoginRequest): ApiResponse<LoginResponse>

    @GET("platform-stats.php")
    suspend fun getPlatformStats(): ApiResponse<StatsData>

    /**
     * Both identifiers are optional and null ones are omitted, so a request can name a user id, a
     * phone, or both.
     */
    @GET("get-notifications.php")
    suspend fun getNotifications(
        @Query("user_id") userId: Int? = null,
        @Query("phone") phone: String? = null
    ): ApiResponse<List<NotificationItem>>

    /**
     * The same script serves the volunteer list on GET and registration on POST, and the HTTP
     * method decides which runs.
     */
    @GET("volunteers.php")
    suspend fun getVolunteers(
        @Query("city") city: String? = null
    ): ApiResponse<List<VolunteerItem>>

    @POST("volunteers.php")
    suspend fun registerVolunteer(@Body request: VolunteerRegisterRequest): ApiResponse<SubmissionResponse>

    /**
     * The leading "../" resolves one directory above the base URL's path, reaching a script
     * outside the API folder, and the other "../" paths below resolve the same way.
     */
    @POST("../update-volunteer-location.php")
    suspend fun updateLocation(@Body request: LocationPingRequest): ApiResponse<SubmissionResponse>

    @POST("register-device.php")
    suspend fun registerDevice(@Body request: DeviceRegistrationRequest): ApiResponse<DeviceRegistrationResponse>

    @POST("../admin/send-sms.php")
    suspend fun sendVolunteerSms(@Body request: SendSmsRequest): ApiResponse<SubmissionResponse>

    /**
     * The reply is not wrapped in ApiResponse, so its fields are read from the top level of the
     * JSON.
     */
    @GET("../ops-chat.php")
    suspend fun getOpsChat(@Query("user_id") userId: Int): OpsChatResponse

    /**
     * Takes a raw RequestBody, so the caller chooses the media type and encoding and Retrofit
     * sends it without running a converter.
     */
    @POST("../ops-chat.php")
    suspend fun sendOpsChatMessage(@Body body: RequestBody): OpsChatResponse

    @POST("../admin/create-entity.php")
    suspend fun createEntity(@Body request: CreateEntityRequest): ApiResponse<SubmissionResponse>

    @Multipart
    @POST("submit-report.php")
    suspend fun submitReport(
        @Part("type") type: RequestBody,
        @Part("full_name") fullName: RequestBody?,
        @Part("nickname") nickname: RequestBody? = null,
        @Part("national_id") nationalId: RequestBody? = null,
        @Part("passport_no") passportNo: RequestBody? = null,
        @Part("nationality") nationality: RequestBody? = null,
        @Part("birth_date") birthDate: RequestBody? = null,
        @Part("birth_place") birthPlace: RequestBody? = null,
        @Part("gender") gender: RequestBody,
        @Part("age") age: RequestBody,
        @Part("marital_status") maritalStatus: RequestBody? = null,
        @Part("occupation") occupation: RequestBody? = null,
        @Part("missing_phone") missingPhone: RequestBody? = null,
        @Part("city") city: RequestBody,
        @Part("district") district: RequestBody,
        @Part("height_cm") heightCm: RequestBody? = null,
        @Part("weight_kg") weightKg: RequestBody? = null,
        @Part("eye_color") eyeColor: RequestBody? = null,
        @Part("hair_color") hairColor: RequestBody? = null,
        @Part("skin_color") skinColor: RequestBody? = null,
        @Part("body_build") bodyBuild: RequestBody? = null,
        @Part("facial_hair") facialHair: RequestBody? = null,
        @Part("language_dialect") languageDialect: RequestBody? = null,
        @Part("clothes_description") clothesDescription: RequestBody? = null,
        @Part("physical_description") physicalDescription: RequestBody? = null,
        @Part("description") description: RequestBody,
        @Part("personal_belongings") personalBelongings: RequestBody? = null,
        @Part("vehicle_details") vehicleDetails: RequestBody? = null,
        @Part("contact_phone") contactPhone: RequestBody? = null,
        @Part("relationship") relationship: RequestBody? = null,
        @Part("lat") lat: RequestBody? = null,
        @Part("lng") lng: RequestBody? = null,
        @Part("special_needs") specialNeeds: RequestBody? = null,
        @Part("urgent_medication_required") urgentMedicationRequired: RequestBody? = null,
        @Part("medication_name") medicationName: RequestBody? = null,
        @Part("blood_type") bloodType: RequestBody? = null,
        @Part("special_instructions") specialInstructions: RequestBody? = null,
        @Part("incident_time") incidentTime: RequestBody? = null,
        @Part("home_address") homeAddress: RequestBody? = null,
        @Part("social_accounts") socialAccounts: RequestBody? = null,
        @Part("is_private_photo") isPrivatePhoto: RequestBody? = null,
        @Part("broadcast_amber_alert") broadcastAmberAlert: RequestBody? = null,
        @Part("broadcast_social_official") broadcastSocialOfficial: RequestBody? = null,
        @Part photo: MultipartBody.Part? = null
    ): ApiResponse<SubmissionResponse>

    /**
     * Every text part here is non-null and required, and only the photo may be left out.
     * Coordinates go as text RequestBody values, so the caller decides how lat and lng are
     * formatted.
     */
    @Multipart
    @POST("submit-tip.php")
    suspend fun submitTip(
        @Part("notice_code") noticeCode: RequestBody,
        @Part("content") content: RequestBody,
        @Part("location_description") locationDescription: RequestBody,
        @Part("contact_phone") contactPhone: RequestBody,
        @Part("lat") lat: RequestBody,
        @Part("lng") lng: RequestBody,
        @Part photo: MultipartBody.Part? = null
    ): ApiResponse<SubmissionResponse>
}
