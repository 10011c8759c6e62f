/*
 * Declares the auth module's HTTP endpoints for Retrofit; the paths are relative and resolve
 * against the base URL given to AuthRetrofitInteractorService. POST methods take a JsonObject that
 * the service builds, so the key names live there, while GET methods take path and query values.
 * Each method suspends until the response has been parsed by the Gson the service configures.
 */
package com.elberex.authorization.services

import com.elberex.authorization.data.AuthUriDto
import com.elberex.authorization.data.FormAvailableAnswersResponse
import com.elberex.authorization.data.FormDto
import com.elberex.authorization.data.VerifyBean
import com.elberex.authorization.data.VerifyCodeBean
import com.elberex.authorization.data.requests.GroupRoute
import com.elberex.authorization.data.requests.GroupsDto
import com.elberex.authorization.data.requests.LicenseRequestBean
import com.elberex.authorization.data.requests.LoginRequestBean
import com.elberex.core.data.api.BaseElberexBean
import com.google.gson.JsonObject
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The auth endpoints: login (password, SMS, OAuth, registration), password recovery, the licence and
 * the post-login verification steps.
 */
interface AuthRetrofitInterface {
    /**
     * The four login endpoints (this one, registration, SMS login and OAuth) all answer with
     * LoginRequestBean.
     */
    @POST("auth/login")
    suspend fun loginPassword(@Body body: JsonObject): LoginRequestBean

    @POST("auth/registration")
    suspend fun registration(@Body body: JsonObject): LoginRequestBean

    /**
     * Only requests the SMS; the login itself goes to auth/sms/login.
     */
    @POST("auth/sms/request")
    suspend fun requestLoginSmsCode(@Body body: JsonObject): BaseElberexBean<VerifyCodeBean, Any>

    @POST("auth/sms/login")
    suspend fun sendLoginSmsCode(@Body body: JsonObject): LoginRequestBean

    /**
     * Both values are added as query parameters, which Retrofit URL-encodes.
     */
    @GET("auth/oauth/uri")
    suspend fun getOAuthUri(
        @Query("profile_id") profileId: Int,
        @Query("redirect_uri") redirectUri: String,
    ): BaseElberexBean<AuthUriDto, Any>

    @POST("auth/oauth")
    suspend fun oAuth2(@Body body: JsonObject): LoginRequestBean

    /**
     * Returns the raw LicenseRequestBean; the service unwraps it and throws on error.
     */
    @GET("license")
    suspend fun getLicense(): LicenseRequestBean

    /**
     * Sends no body at all, unlike the other POSTs.
     */
    @POST("license/accept")
    suspend fun acceptLicense(): BaseElberexBean<Int?, Any>

    /**
     * Recovery runs in three calls: get a code, validate it, then save the new password with that
     * code.
     */
    @POST("auth/recovery/code")
    suspend fun getRecoveryCode(@Body body: JsonObject): BaseElberexBean<VerifyBean, Any>

    @POST("auth/recovery/validate")
    suspend fun validateRecoveryCode(@Body body: JsonObject): BaseElberexBean<Int?, Any>

    @POST("auth/recovery/password")
    suspend fun saveRecoveryPassword(@Body body: JsonObject): BaseElberexBean<Int, Any>

    /**
     * Starting a phone or email check and confirming its code are separate endpoints; the code
     * calls carry only the code.
     */
    @POST("verification/phone")
    suspend fun verifyPhone(@Body body: JsonObject): BaseElberexBean<VerifyBean, Any>

    @POST("verification/email")
    suspend fun verifyEmail(@Body body: JsonObject): BaseElberexBean<VerifyBean, Any>

    @POST("verification/phone/code")
    suspend fun sendPhoneCode(@Body body: JsonObject): BaseElberexBean<Int?, Any>

    @POST("verification/email/code")
    suspend fun sendEmailCode(@Body body: JsonObject): BaseElberexBean<Int?, Any>

    @GET("verification/groups")
    suspend fun getRootGroups(@Query("page") page: Int): BaseElberexBean<GroupsDto, Any>

    /**
     * {id} is filled from the id argument; root_id and page go in the query.
     */
    @GET("verification/groups/{id}/children")
    suspend fun getChildGroups(
        @Path("id") id: Int,
        @Query("root_id") rootId: Int,
        @Query("page") page: Int,
    ): BaseElberexBean<GroupsDto, Any>

    /**
     * Searches within one root group, by page.
     */
    @GET("verification/groups/search")
    suspend fun getGroupsByParentGroup(
        @Query("root_id") rootId: Int,
        @Query("query") query: String,
        @Query("page") page: Int,
    ): BaseElberexBean<GroupsDto, Any>

    @GET("verification/groups/{id}/route")
    suspend fun getRoute(@Path("id") id: Int): BaseElberexBean<GroupRoute, Any>

    @POST("verification/user-info")
    suspend fun verifyUserInfo(@Body body: JsonObject): BaseElberexBean<Int?, Any>

    /**
     * GET and POST share this path: the first loads the questionnaire, the second submits the
     * answers.
     */
    @GET("verification/form")
    suspend fun form(): BaseElberexBean<FormDto, Any>

    @POST("verification/form")
    suspend fun sendForm(@Body body: JsonObject): BaseElberexBean<Int?, Any>

    /**
     * Answer choices of one dropdown question, by page and search text.
     */
    @GET("verification/form/{id}/answers")
    suspend fun getFormDropDownItems(
        @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("query") query: String,
    ): BaseElberexBean<FormAvailableAnswersResponse, Any>

    @POST("verification/password")
    suspend fun setVerificationPassword(@Body body: JsonObject): BaseElberexBean<Int, Any>
}
