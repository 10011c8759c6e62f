package com.elberex.core.services.configuration.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One password rule; success says whether a checked password passed it (1, 0, or -1 unchecked).
 */
class PasswordPolicyDTO(
    val id: Int?,
    val type: String?,
    val hint: String?,
    val order: Int?,
    @SerializedName(value = "use_login", alternate = ["useLogin"]) val useLogin: Int?,
    @SerializedName(value = "use_first_name", alternate = ["useFirstName"]) val useFirstName: Int?,
    @SerializedName(value = "use_last_name", alternate = ["useLastName"]) val useLastName: Int?,
    @SerializedName(value = "use_email", alternate = ["useEmail"]) val useEmail: Int?,
    @SerializedName(value = "use_phone", alternate = ["usePhone"]) val usePhone: Int?,
    val success: Int? = -1
) : Serializable
