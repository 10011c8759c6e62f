/*
 * Recursive group node; child holds a nested group or null.
 */
package com.elberex.user_api.data.network

class UserGroupDto(
    val id : Int,
    val name : String?,
    val child : UserGroupDto?
)
