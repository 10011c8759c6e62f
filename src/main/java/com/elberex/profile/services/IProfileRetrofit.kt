/*
 * Declares the Retrofit endpoints for the profile, dashboard, password and like calls. Most
 * responses come wrapped in BaseElberexBean. The profile and likes URLs each appear twice, once as
 * a suspend function and once as an RxJava Single, so coroutine and Rx callers reach the same
 * endpoint.
 */
package com.elberex.profile.services

import com.elberex.core.data.ProfileWidgets
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ProfileBean
import com.elberex.profile.data.requests.ChangeProfileResponse
import com.elberex.profile.data.requests.PasswordUpdateResponse
import com.google.gson.JsonElement
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface IProfileRetrofit {
    /**
     * Callers that omit withGroups send withGroups=1; getUserInfo below uses the same URL and
     * default.
     */
    @GET("profile")
    suspend fun getUserProfile(
        @Query("withGroups") withGroups: Int = 1
    ): BaseElberexBean<ProfileBean, Any?>

    @GET("profile")
    fun getUserInfo(
        @Query("withGroups") withGroups: Int = 1
    ): Single<BaseElberexBean<ProfileBean, Any?>>

    @GET("dashboard")
    suspend fun getProfile(): BaseElberexBean<ProfileWidgets, Any?>

    @POST("user")
    fun changeProfile(@Body json: JsonElement?): Single<ChangeProfileResponse>

    @POST("user/validate-old-password")
    suspend fun validateOldPassword(@Body body: JsonElement?): BaseElberexBean<Int, Any?>

    @POST("user/update-password")
    suspend fun updatePassword(@Body body: JsonElement?): BaseElberexBean<PasswordUpdateResponse, Any?>

    /**
     * Same URL as sendLike, but this Rx variant types the payload as a nullable Int.
     */
    @POST("discover/likes")
    fun like(@Body likes: JsonElement?): Single<BaseElberexBean<Int?, Any?>>

    @POST("discover/likes")
    suspend fun sendLike(@Body likes: JsonElement?): BaseElberexBean<Int, Any>
}
