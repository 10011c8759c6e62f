/*
 * Network shape of a user, where nearly every field is nullable and values such as verified and
 * allowSkipMaterial arrive as Int.
 */
package com.elberex.user_api.data.network

import com.elberex.common_api.data.network.FileDto

class UserDto(
    var id: Int = 0,
    var avatar: FileDto?,
    var login: String?,
    var email: String?,
    var lastActive: Long?,
    var phone: String?,
    var firstName: String?,
    var lastName: String?,
    var userType: Int?,
    var verified: Int?,
    var isNeedLicenseAgree: Int?,
    var needToVerify: UserNeedVerifyDto?,
    var groups: List<UserGroupDto>?,
    var kpi: UserKpiInfoDto?,
    var requireAccessCode: Int?,
    var allowSkipMaterial: Int?,
    var chief: UserManagerDto?,
    var formAnswers: List<UserFormAnswerDto>?
)
