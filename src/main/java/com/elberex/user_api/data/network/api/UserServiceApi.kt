/*
 * Declares a suspending call that returns a UserDto wrapped in ResponseDto.
 */
package com.elberex.user_api.data.network.api

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.user_api.data.network.UserDto

interface UserServiceApi {

    suspend fun getUser(withGroups: Boolean): ResponseDto<UserDto>
}
