/*
 * Resolves localized text for the authorization screens through a single Context. It gives
 * plural-aware unit labels for days, hours, minutes and seconds, a time hint that takes a number,
 * and default titles, descriptions, button captions and placeholders for the login-and-password,
 * SMS, third-party and registration methods.
 */
package com.elberex.authorization

import android.content.Context
import com.elberex.core.quantityString
import com.elberex.core.string

class AuthStringProivder(private val context: Context) {
    /**
     * The count selects the plural form under the current locale's rules, so 1 and 5 can give
     * different forms of the same unit label.
     */
    fun getDaysSubtitleText(count: Int) = context.quantityString(
            R.plurals.common_days_text_lowercase,
            count
    )

    fun getHoursSubtitleText(count: Int) = context.quantityString(
            R.plurals.common_hours_text_lowercase,
            count
    )

    /**
     * The minutes label reads a plural resource that differs from the pattern the day, hour and
     * second labels use.
     */
    fun getMinutesSubtitleText(count: Int) = context.quantityString(
            R.plurals.common_minutes_without_number_text,
            count
    )

    fun getSecondsSubtitleText(count: Int) = context.quantityString(
            R.plurals.common_seconds_text_lowercase,
            count
    )

    /**
     * Here count is a format argument to a plain string resource, not a plural selector, so the
     * number is put into the hint text.
     */
    fun getLastSeconds(count: Int) = context.string(R.string.auth_info_phone_newcode_after_time_hint_text, count)

    /**
     * Each default text below takes no arguments and comes straight from this module's string
     * resources.
     */
    fun getDefaultLoginPassTitle() = context.string(R.string.auth_sign_in_with_login_and_pass_text)

    fun getDefaultLoginPassDescription() = context.string(R.string.auth_enter_logopass_hint_text)

    fun getDefaultLoginButton() = context.string(R.string.auth_enter_login_and_pass_button_text)

    fun getDefaultLoginPlaceholder() = context.string(R.string.auth_login_field_title_text)

    fun getDefaultSmsTitle() = context.string(R.string.auth_via_sms_text)

    fun getDefaultSmsDescription() = context.string(R.string.auth_enter_phone_number_hint_text)

    fun getDefaultSmsButton() = context.string(R.string.auth_info_get_code_button)

    fun getDefaultSmsPlaceholder() = context.string(R.string.auth_info_phone_phone_field_title_text)

    fun getDefaultOauthTitle() = context.string(R.string.auth_via_third_party_text)

    fun getDefaultOauthDescription() = context.string(R.string.auth_select_auth_service_hint_text)

    fun getDefaultRegistrationTitle() = context.string(R.string.auth_registration_title)

    fun getDefaultRegistrationDescription() = context.string(R.string.auth_register_hint_text)

    /**
     * The one text read from the core module's R, not this module's, so the resource has to exist
     * in core.
     */
    fun getEnterStudyPortal() = context.string(com.elberex.core.R.string.auth_learning_portal_login_title)
}
