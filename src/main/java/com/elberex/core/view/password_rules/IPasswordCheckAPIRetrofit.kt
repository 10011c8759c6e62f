package com.elberex.core.view.password_rules

import com.elberex.core.services.configuration.data.PasswordValidationResponse
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Checks a password against the company's password rules, for a signed-in user, a new account or a
 * password recovery.
 */
interface IPasswordCheckAPIRetrofit {

    @POST("password/validate")
    suspend fun validatePassword(@Body body: JsonObject): PasswordValidationResponse

    @POST("registration/password/validate")
    suspend fun validateRegistrationPassword(@Body body: JsonObject): PasswordValidationResponse

    @POST("recovery/password/validate")
    suspend fun validateRecoveryPassword(@Body body: JsonObject): PasswordValidationResponse
}
