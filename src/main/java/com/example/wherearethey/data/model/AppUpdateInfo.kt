/*
 * Describes an app update decoded from JSON with snake_case keys; since every property has a
 * default, absent keys decode to false, an empty string, 1 or null.
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppUpdateInfo(
    @SerialName("update_available") val updateAvailable: Boolean = false,
    @SerialName("force_update") val forceUpdate: Boolean = false,
    @SerialName("latest_version_code") val latestVersionCode: Int = 1,
    @SerialName("latest_version_name") val latestVersionName: String = "",
    val title: String = "",
    @SerialName("release_notes") val releaseNotes: String = "",
    @SerialName("apk_url") val apkUrl: String = "",
    @SerialName("published_at") val publishedAt: String? = null,
)
