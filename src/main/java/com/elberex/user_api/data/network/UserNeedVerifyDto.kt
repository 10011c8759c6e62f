/*
 * Pairs user field names as strings with group ids as Ints, neither list nullable.
 */
package com.elberex.user_api.data.network

class UserNeedVerifyDto(
    val userFields : List<String>,
    val groups : List<Int>
)
