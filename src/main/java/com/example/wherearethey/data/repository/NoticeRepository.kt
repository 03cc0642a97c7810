/*
 * Wraps a network service and a local notice store behind suspend functions, and each one moves
 * its work onto Dispatchers.IO so callers can invoke it from the main thread. Notice lists go to
 * the network first; when the first page of missing notices comes back successfully, it replaces
 * the local copy. If the request throws, that local copy is served instead. Report and tip
 * submissions turn plain Kotlin values into text/plain multipart bodies before calling the
 * service. Only the notice list and partners calls handle failures; every other call lets
 * exceptions reach the caller.
 */
package com.example.wherearethey.data.repository

import com.example.wherearethey.data.api.AinHumApiService
import com.example.wherearethey.data.local.NoticeDao
import com.example.wherearethey.data.local.toEntity
import com.example.wherearethey.data.local.toItem
import com.example.wherearethey.data.model.AmberAlertData
import com.example.wherearethey.data.model.ApiResponse
import com.example.wherearethey.data.model.DeviceRegistrationRequest
import com.example.wherearethey.data.model.DeviceRegistrationResponse
import com.example.wherearethey.data.model.NoticeDetailData
import com.example.wherearethey.data.model.NoticesData
import com.example.wherearethey.data.model.PartnerEntity
import com.example.wherearethey.data.model.SubmissionResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds no mutable state of its own; the only shared state is what getNotices writes to and reads
 * from noticeDao.
 */
class NoticeRepository(
    private val apiService: AinHumApiService,
    private val noticeDao: NoticeDao
) {

    /**
     * Passes the request straight through, so network errors and non-success statuses reach the
     * caller unchanged.
     */
    suspend fun registerDevice(request: DeviceRegistrationRequest): ApiResponse<DeviceRegistrationResponse> = withContext(Dispatchers.IO) {
        apiService.registerDevice(request)
    }

    /**
     * With the default type of "all", the cache is neither updated nor cleared, but it can still
     * be read in the fallback below; only calls with type "missing" or null refresh it.
     */
    suspend fun getNotices(
        type: String? = "all",
        city: String? = null,
        query: String? = null,
        page: Int = 1,
        lat: Double? = null,
        lng: Double? = null
    ): ApiResponse<NoticesData> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getNotices(type, city, query, page = page, lat = lat, lng = lng)
            // A response whose status is not "success", or whose data is null, is returned as it
            // is: it neither touches the cache nor triggers the fallback.
            if (response.status == "success" && response.data != null) {
                // Cache the first page of missing notices (at most 50) for offline use
                if (page == 1 && (type == "missing" || type == null)) {
                    // Clearing before inserting leaves only the latest first page in the store.
                    // For example, a page of 80 items stores 50, and a later page of 10 removes
                    // those 50 and stores the 10. A failure in either DAO call is caught by the
                    // same catch block as a network failure.
                    noticeDao.clearAll()
                    // take(50) caps the stored rows at 50, whatever page size the server returns.
                    noticeDao.insertNotices(response.data.items.take(50).map { it.toEntity() })
                }
            }
            // Returned whether or not it was cached, so online callers always see the server's own
            // paging fields.
            response
        } catch (e: Exception) {
            // Fall back to the cached notices when the request fails
            val cached = noticeDao.getAllNotices()
            // The cached rows are returned whatever type, city, query, page or coordinates were
            // asked for, because the stored rows carry none of those filters.
            if (cached.isNotEmpty()) {
                // Builds a one-page result from the cache. With 30 cached rows, it reports total
                // 30, page 1, totalPages 1 and 30 items, while perPage is always 50.
                ApiResponse(
                    status = "success",
                    message = "Loaded from offline cache",
                    data = NoticesData(
                        total = cached.size,
                        page = 1,
                        perPage = 50,
                        totalPages = 1,
                        items = cached.map { it.toItem() }
                    )
                )
            } else {
                // With nothing cached, the original exception is rethrown, so the caller sees the
                // real network error rather than an empty list.
                throw e
            }
        }
    }

    /**
     * No cache is consulted here, so detail views need a working connection and will throw without
     * one.
     */
    suspend fun getNoticeDetail(id: Int): ApiResponse<NoticeDetailData> = withContext(Dispatchers.IO) {
        apiService.getNoticeDetail(id)
    }

    /**
     * Only type, fullName, city and description have no default. Nullable fields stay null when
     * absent, while gender, age, district and the three Int flags always carry a value ("unknown",
     * 0, "" and 0/1 by default).
     */
    suspend fun submitReport(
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
    ): ApiResponse<SubmissionResponse> = withContext(Dispatchers.IO) {
        // Each value becomes its own text/plain part. Nullable inputs use ?. so a null argument
        // yields a null part rather than a body holding the text "null".
        val typeBody = type.toRequestBody("text/plain".toMediaTypeOrNull())
        val fullNameBody = fullName?.toRequestBody("text/plain".toMediaTypeOrNull())
        val nicknameBody = nickname?.toRequestBody("text/plain".toMediaTypeOrNull())
        val nationalIdBody = nationalId?.toRequestBody("text/plain".toMediaTypeOrNull())
        val passportNoBody = passportNo?.toRequestBody("text/plain".toMediaTypeOrNull())
        val nationalityBody = nationality?.toRequestBody("text/plain".toMediaTypeOrNull())
        val birthDateBody = birthDate?.toRequestBody("text/plain".toMediaTypeOrNull())
        val birthPlaceBody = birthPlace?.toRequestBody("text/plain".toMediaTypeOrNull())
        val genderBody = gender.toRequestBody("text/plain".toMediaTypeOrNull())
        // Numbers travel as decimal text, so the default age of 0 is sent as the string "0".
        val ageBody = age.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val maritalStatusBody = maritalStatus?.toRequestBody("text/plain".toMediaTypeOrNull())
        val occupationBody = occupation?.toRequestBody("text/plain".toMediaTypeOrNull())
        val missingPhoneBody = missingPhone?.toRequestBody("text/plain".toMediaTypeOrNull())
        val cityBody = city.toRequestBody("text/plain".toMediaTypeOrNull())
        val districtBody = district.toRequestBody("text/plain".toMediaTypeOrNull())
        val heightCmBody = heightCm?.toRequestBody("text/plain".toMediaTypeOrNull())
        val weightKgBody = weightKg?.toRequestBody("text/plain".toMediaTypeOrNull())
        val eyeColorBody = eyeColor?.toRequestBody("text/plain".toMediaTypeOrNull())
        val hairColorBody = hairColor?.toRequestBody("text/plain".toMediaTypeOrNull())
        val skinColorBody = skinColor?.toRequestBody("text/plain".toMediaTypeOrNull())
        val bodyBuildBody = bodyBuild?.toRequestBody("text/plain".toMediaTypeOrNull())
        val facialHairBody = facialHair?.toRequestBody("text/plain".toMediaTypeOrNull())
        val languageDialectBody = languageDialect?.toRequestBody("text/plain".toMediaTypeOrNull())
        val clothesDescriptionBody = clothesDescription?.toRequestBody("text/plain".toMediaTypeOrNull())
        val physicalDescriptionBody = physicalDescription?.toRequestBody("text/plain".toMediaTypeOrNull())
        val descriptionBody = description.toRequestBody("text/plain".toMediaTypeOrNull())
        val personalBelongingsBody = personalBelongings?.toRequestBody("text/plain".toMediaTypeOrNull())
        val vehicleDetailsBody = vehicleDetails?.toRequestBody("text/plain".toMediaTypeOrNull())
        val contactPhoneBody = contactPhone?.toRequestBody("text/plain".toMediaTypeOrNull())
        val relationshipBody = relationship?.toRequestBody("text/plain".toMediaTypeOrNull())
        // Coordinates use Double.toString, so 24.7136 becomes "24.7136". A null coordinate stays
        // null instead of becoming 0.
        val latBody = lat?.toString()?.toRequestBody("text/plain".toMediaTypeOrNull())
        val lngBody = lng?.toString()?.toRequestBody("text/plain".toMediaTypeOrNull())
        val specialNeedsBody = specialNeeds?.toRequestBody("text/plain".toMediaTypeOrNull())
        // The Int flags are sent as their digit strings, for example "1" for the default
        // broadcastAmberAlert, so the receiving side reads them as text, not booleans.
        val urgentMedicationRequiredBody = urgentMedicationRequired.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val medicationNameBody = medicationName?.toRequestBody("text/plain".toMediaTypeOrNull())
        val bloodTypeBody = bloodType?.toRequestBody("text/plain".toMediaTypeOrNull())
        val specialInstructionsBody = specialInstructions?.toRequestBody("text/plain".toMediaTypeOrNull())
        val incidentTimeBody = incidentTime?.toRequestBody("text/plain".toMediaTypeOrNull())
        val homeAddressBody = homeAddress?.toRequestBody("text/plain".toMediaTypeOrNull())
        val socialAccountsBody = socialAccounts?.toRequestBody("text/plain".toMediaTypeOrNull())
        val isPrivatePhotoBody = isPrivatePhoto.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val broadcastAmberAlertBody = broadcastAmberAlert.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val broadcastSocialOfficialBody = broadcastSocialOfficial.toString().toRequestBody("text/plain".toMediaTypeOrNull())

        // The two calls below differ only in the photo argument, so any field added to the form
        // must be added to both.
        if (photo == null) {
            // With no photo, a form part named "photo" with an empty value is sent, so the request
            // always contains a photo field.
            return@withContext apiService.submitReport(
                type = typeBody,
                fullName = fullNameBody,
                nickname = nicknameBody,
                nationalId = nationalIdBody,
                passportNo = passportNoBody,
                nationality = nationalityBody,
                birthDate = birthDateBody,
                birthPlace = birthPlaceBody,
                gender = genderBody,
                age = ageBody,
                maritalStatus = maritalStatusBody,
                occupation = occupationBody,
                missingPhone = missingPhoneBody,
                city = cityBody,
                district = districtBody,
                heightCm = heightCmBody,
                weightKg = weightKgBody,
                eyeColor = eyeColorBody,
                hairColor = hairColorBody,
                skinColor = skinColorBody,
                bodyBuild = bodyBuildBody,
                facialHair = facialHairBody,
                languageDialect = languageDialectBody,
                clothesDescription = clothesDescriptionBody,
                physicalDescription = physicalDescriptionBody,
                description = descriptionBody,
                personalBelongings = personalBelongingsBody,
                vehicleDetails = vehicleDetailsBody,
                contactPhone = contactPhoneBody,
                relationship = relationshipBody,
                lat = latBody,
                lng = lngBody,
                specialNeeds = specialNeedsBody,
                urgentMedicationRequired = urgentMedicationRequiredBody,
                medicationName = medicationNameBody,
                bloodType = bloodTypeBody,
                specialInstructions = specialInstructionsBody,
                incidentTime = incidentTimeBody,
                homeAddress = homeAddressBody,
                socialAccounts = socialAccountsBody,
                isPrivatePhoto = isPrivatePhotoBody,
                broadcastAmberAlert = broadcastAmberAlertBody,
                broadcastSocialOfficial = broadcastSocialOfficialBody,
                photo = MultipartBody.Part.createFormData("photo", "")
            )
        } else {
            // The caller's part is forwarded unchanged; its field name and file name are whatever
            // the caller built it with.
            return@withContext apiService.submitReport(
                type = typeBody,
                fullName = fullNameBody,
                nickname = nicknameBody,
                nationalId = nationalIdBody,
                passportNo = passportNoBody,
                nationality = nationalityBody,
                birthDate = birthDateBody,
                birthPlace = birthPlaceBody,
                gender = genderBody,
                age = ageBody,
                maritalStatus = maritalStatusBody,
                occupation = occupationBody,
                missingPhone = missingPhoneBody,
                city = cityBody,
                district = districtBody,
                heightCm = heightCmBody,
                weightKg = weightKgBody,
                eyeColor = eyeColorBody,
                hairColor = hairColorBody,
                skinColor = skinColorBody,
                bodyBuild = bodyBuildBody,
                facialHair = facialHairBody,
                languageDialect = languageDialectBody,
                clothesDescription = clothesDescriptionBody,
                physicalDescription = physicalDescriptionBody,
                description = descriptionBody,
                personalBelongings = personalBelongingsBody,
                vehicleDetails = vehicleDetailsBody,
                contactPhone = contactPhoneBody,
                relationship = relationshipBody,
                lat = latBody,
                lng = lngBody,
                specialNeeds = specialNeedsBody,
                urgentMedicationRequired = urgentMedicationRequiredBody,
                medicationName = medicationNameBody,
                bloodType = bloodTypeBody,
                specialInstructions = specialInstructionsBody,
                incidentTime = incidentTimeBody,
                homeAddress = homeAddressBody,
                socialAccounts = socialAccountsBody,
                isPrivatePhoto = isPrivatePhotoBody,
                broadcastAmberAlert = broadcastAmberAlertBody,
                broadcastSocialOfficial = broadcastSocialOfficialBody,
                photo = photo
            )
        }
    }

    /**
     * Unlike submitReport, every text field and both coordinates are required, and a null photo is
     * passed straight through with no empty placeholder.
     */
    suspend fun submitTip(
        noticeCode: String,
        content: String,
        locationDescription: String,
        contactPhone: String,
        lat: Double,
        lng: Double,
        photo: MultipartBody.Part? = null
    ): ApiResponse<SubmissionResponse> = withContext(Dispatchers.IO) {
        val noticeCodeBody = noticeCode.toRequestBody("text/plain".toMediaTypeOrNull())
        val contentBody = content.toRequestBody("text/plain".toMediaTypeOrNull())
        val locationDescriptionBody = locationDescription.toRequestBody("text/plain".toMediaTypeOrNull())
        val contactPhoneBody = contactPhone.toRequestBody("text/plain".toMediaTypeOrNull())
        // Coordinates are always sent, formatted by Double.toString (for example, 0.0 becomes
        // "0.0").
        val latBody = lat.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        val lngBody = lng.toString().toRequestBody("text/plain".toMediaTypeOrNull())

        // Exceptions from the service are not caught here and reach the caller.
        apiService.submitTip(
            noticeCode = noticeCodeBody,
            content = contentBody,
            locationDescription = locationDescriptionBody,
            contactPhone = contactPhoneBody,
            lat = latBody,
            lng = lngBody,
            photo = photo
        )
    }

    /**
     * Returns the service response unchanged, with no fallback or caching.
     */
    suspend fun getAmberAlerts(city: String): ApiResponse<AmberAlertData> = withContext(Dispatchers.IO) {
        apiService.getAmberAlerts(city)
    }

    suspend fun getPartners(): ApiResponse<List<PartnerEntity>> = withContext(Dispatchers.IO) {
        // This call never throws on a network failure; any Exception becomes an error response
        // instead.
        try {
            apiService.getPartners()
        } catch (e: Exception) {
            // The message is the exception's own message and may be null; data is an empty list,
            // so callers can read it without a null check but must check status to tell a failure
            // from having no partners.
            ApiResponse(status = "error", message = e.message, data = emptyList())
        }
    }
}
