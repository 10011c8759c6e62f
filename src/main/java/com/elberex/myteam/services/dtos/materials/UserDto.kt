/*
 * Gson model for a user profile with id, FileDto avatar, login, phone, email, last activity,
 * company id and names, all of them nullable.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.common_api.data.network.FileDto
import com.google.gson.annotations.SerializedName

/**
 * lastActive is parsed as a Long, while id and companyId are Int.
 */
class UserDto(
    @SerializedName("id")
    val id: Int?,

    @SerializedName("avatar",)
    val avatar: FileDto?,

    @SerializedName("login")
    val login: String?,

    @SerializedName("phone")
    val phone: String?,

    @SerializedName("email")
    val email: String?,

    @SerializedName("last_active")
    val lastActive: Long?,

    @SerializedName("company_id")
    val companyId: Int?,

    @SerializedName("first_name")
    val firstName: String?,

    @SerializedName("last_name")
    val lastName: String?,
)
