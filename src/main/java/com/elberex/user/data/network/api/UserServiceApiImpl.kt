/*
 * Adapts the Retrofit profile endpoint to UserServiceApi by turning the boolean group flag into
 * the integer query value.
 */
package com.elberex.user.data.network.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.services.network.retrofit.NetworkApiFactory
import com.elberex.user_api.data.network.UserDto
import com.elberex.user_api.data.network.api.UserServiceApi

class UserServiceApiImpl constructor(factory: NetworkApiFactory) : UserServiceApi {

    /**
     * The proxy is built once per instance from the factory's Retrofit builder.
     */
    private val api: UserNetworkApi =
        factory.getRetrofit().build().create(UserNetworkApi::class.java)

    override suspend fun getUser(withGroups: Boolean): ResponseDto<UserDto> =
        api.getProfile(if (withGroups) 1 else 0)

}
