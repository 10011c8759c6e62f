package com.elberex.core.services.configuration.data

import com.elberex.core.data.api.BaseElberexBean

/**
 * The rules a password was checked against, each with its result.
 */
class PasswordValidationResponse : BaseElberexBean<PasswordValidationResponse.Result, Any>() {
    class Result(val validationResult: ArrayList<PasswordPolicyDTO>?)
}
