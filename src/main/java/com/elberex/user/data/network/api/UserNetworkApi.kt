/*
 * Retrofit endpoint that GETs the profile, sending withGroups as an integer flag that defaults to
 * 1.
 */
package com.elberex.user.data.network.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.user_api.data.network.UserDto
import retrofit2.http.GET
import retrofit2.http.Query

interface UserNetworkApi {
    @GET("profile")
    suspend fun getProfile(
        @Query("withGroups") withGroups: Int = 1
    ): ResponseDto<UserDto>
}
