/*
 * Builds a plain-text profile of the current user, one "label value" pair per line, from the
 * stored user, the configuration's company, the company id provider and the injected app version.
 * The fixed fields come first in a set order, followed by one line per group and then one line per
 * form answer. Each call reads storage and configuration again, and nothing is kept between calls.
 */
package com.elberex.complain.dialog

import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationCompanyBean

/**
 * A class that provides detailed information about the user.
 */
class UserInfoProvider(
    private val userStorage: UserStorage,
    private val manager: ConfigurationManager,
    private val companyIdProvider: CompanyIdProvider,
    @AppVersion private val appVersion: String
) {

    /**
     * Returns string with user details, one 'detail_name detail_value' line per detail
     */
    fun getUserInfo(): String {
        val stringBuilder = StringBuilder()
        val user = userStorage.getUser()
        val configuration = manager.configuration
        val company: ConfigurationCompanyBean? = configuration.company
        val formAnswers = user.formAnswers
        val groups = user.groups

        // The company may be null, and String.format then prints "null", so id 7 with no company
        // gives "company_name [7] null".
        val company_name = String.format("[%d] %s", companyIdProvider.get(), company?.name)
        val companyField = String.format("%s %s", "company_name", company_name)
        stringBuilder.append(companyField).append('\n')

        val user_name = String.format("%s %s", user.firstName, user.lastName)
        val userNameField = String.format("%s %s", "User_name", user_name)
        stringBuilder.append(userNameField).append('\n')

        val email = String.format("%s %s", "User_email", user.email)
        stringBuilder.append(email).append('\n')

        val phone = String.format("%s %s", "User_phone", user.phone)
        stringBuilder.append(phone).append('\n')

        val platformField = String.format("%s %s", "platform", "android_platform")
        stringBuilder.append(platformField).append('\n')

        val appVersionField = String.format("%s %s", "app_version", appVersion)
        stringBuilder.append(appVersionField).append('\n')

        val login = String.format("%s %s", "login", user.login)
        stringBuilder.append(login).append('\n')

        // Only BOSS is reported as "manager"; every other role becomes "employee".
        val role = String.format("%s %s", "role", if (user.role == User.Role.BOSS) "manager" else "employee")
        stringBuilder.append(role).append('\n')

        // The "manager_email" line takes its value from the user's chief, not from the user.
        val chiefEmailField = String.format("%s %s", "manager_email", user.chief.email)
        stringBuilder.append(chiefEmailField).append('\n')

        for (groupBean in groups) {
            val lastGroup = groupBean.lastGroup
            val groupName = groupBean.name

            // The group's own name is the label, and the value is its last group's id and name, so
            // a group "Department" whose last group is 12 "Sales" gives "Department [12] Sales".
            val group_info = String.format("[%d] %s", lastGroup.id, lastGroup.name)
            val group_info_field = String.format("%s %s", groupName, group_info)

            stringBuilder.append(group_info_field).append('\n')
        }

        // Form answers use the same "name [id] value" shape as groups, and an empty list adds no
        // lines.
        for (formAnswer in formAnswers) {
            val name = formAnswer.name

            val form_answer_id = formAnswer.id
            val form_answer_value = formAnswer.value

            val form_answer_field = String.format("[%d] %s", form_answer_id, form_answer_value)
            val field = String.format("%s %s", name, form_answer_field)
            stringBuilder.append(field).append('\n')
        }

        // Every line, including the last, ends with '\n'.
        return stringBuilder.toString()
    }
}
