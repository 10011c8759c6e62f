/*
 * Models a user profile from the API, with nested avatar, groups, KPI data, chief and form
 * answers. Several yes/no flags are Ints, not Booleans. The companion holds snake_case field-name
 * strings and a BOSS code.
 */
package com.elberex.core.data.api

import com.elberex.common_api.data.network.FileDto
import com.elberex.core.data.user.Chief
import com.elberex.core.screens.kpi.dto.KpiInfoDto
import com.elberex.core.view.results_widget.WidgetList

class ProfileBean(
    var id: Int,
    var avatar: FileDto?,
    var login: String?,
    var email: String?,
    var lastActive: Long?,
    var phone: String?,
    var firstName: String?,
    var lastName: String?,
    var userType: Int,
    var verified: Int,
    var isNeedLicenseAgree: Int,
    var needVerify: NeedVerifyDto?,
    var groups: List<GroupBean>?,
    var kpi: KpiInfoDto?,
    var requireAccessCode: Int,
    var allowSkipMaterial: Int,
    var chief: Chief?,
    var formAnswers: WidgetList<FormAnswer>?
) {
    companion object {
        /**
         * These names are var, so any caller can reassign them at runtime, unlike the compile-time
         * constant BOSS.
         */
        var FIELD_FIRST_NAME = "first_name"
        var FIELD_LAST_NAME = "last_name"
        var FIELD_EMAIL = "email"
        var FIELD_PHONE = "phone"
        var FIELD_REGION = "region"
        var FIELD_CITY = "city"
        var FIELD_ROLE = "role"
        var FIELD_POSITION = "position"
        var FIELD_TEAM = "team"
        var FIELD_DEPARTMENT = "department"
        var FIELD_ASSIGNMENT = "assignment"

        var FIELD_FORM = "form"
        var FIELD_PASSWORD = "password"
        var FIELD_GROUPS = "groups"

        const val BOSS = 1
    }
}
