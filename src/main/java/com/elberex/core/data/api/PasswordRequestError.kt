package com.elberex.core.data.api

import com.elberex.core.services.configuration.data.PasswordPolicyDTO
import com.google.gson.annotations.SerializedName

/**
 * The log of a rejected password: each rule with whether the password passed it.
 */
class PasswordRequestError(
    val success: Int?,
    @SerializedName("password_validation_result")
    val passwordValidationResult: ArrayList<PasswordPolicyDTO>?
)
