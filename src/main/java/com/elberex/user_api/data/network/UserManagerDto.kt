package com.elberex.user_api.data.network

/**
 * The user's chief as the profile endpoint sends it.
 */
class UserManagerDto(val name: String?, val email: String?, val phone: String?)
