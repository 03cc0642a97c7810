/*
 * Body for creating an entity account. pass is sent under the JSON key "password".
 */
package com.example.wherearethey.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CreateEntityRequest(
    val name: String,
    val type: String,
    val email: String,
    val phone: String,
    val city: String,
    @SerialName("password") val pass: String
)
