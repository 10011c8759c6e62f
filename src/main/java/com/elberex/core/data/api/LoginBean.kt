package com.elberex.core.data.api

/**
 * The tokens and profile the server returns on login and token refresh.
 */
class LoginBean(
    val access_token: String?,
    val refresh_token: String?,
    val profile: ProfileBean,
    val user_state: UserState?
)
