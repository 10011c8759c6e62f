/*
 * Resolves each user-facing text of the authorization and verification screens from Android string
 * resources, one getter per label, each passing the held Context and a resource ID to the core
 * string helper. Only getCodeSubtitle takes input, formatting the sent-code hint with a value from
 * the caller. The class keeps no state besides the Context, so every call looks the resource up
 * again.
 */
package com.elberex.authorization.services

import android.content.Context
import com.elberex.authorization.R
import com.elberex.core.string

/**
 * The Context is held for the object's whole lifetime because every getter needs it for the
 * lookup, so whatever Context is passed in stays reachable as long as the provider does.
 */
class AuthorizationStringProvider(private val context: Context) {
    fun getInfoTitle() = string(context, R.string.auth_info_user_screen_title_info_text)

    fun getInfoSubtitle() = string(context, R.string.auth_fill_in_your_info_text)

    fun getInfoFirstNameHint() = string(context, R.string.auth_info_user_name_title_text)

    fun getInfoLastNameHint() = string(context, R.string.auth_info_user_surname_title_text)

    fun getRegion() = string(context, R.string.auth_info_user_region_title_text)

    fun getCity() = string(context, R.string.auth_info_user_city_and_region_title_text)

    fun getPhoneTitle() = string(context, R.string.auth_info_phone_phone_field_title_text)

    fun getPhoneSubtitle() = string(context, R.string.auth_info_phone_enter_phone_hint_text)

    /**
     * Uses the same resource as getPhoneTitle, so the field hint and the screen title show
     * identical text, and changing that one resource changes both.
     */
    fun getPhoneInputHint() = string(context, R.string.auth_info_phone_phone_field_title_text)

    fun getEmailTitle() = string(context, R.string.auth_info_email_screen_title_text)

    fun getEmailSubtitle() = string(context, R.string.auth_info_email_enter_email_hint_text)

    /**
     * Shares its resource with getEmailTitle in the same way.
     */
    fun getEmailInputHint() = string(context, R.string.auth_info_email_screen_title_text)

    fun getCodeEmailTitle() =
        string(context, R.string.auth_info_email_message_code_screen_title_text)

    fun getCodePhoneTitle() =
        string(context, R.string.auth_info_phone_message_code_screen_title_text)

    /**
     * String.format runs with the default locale and passes value as the only argument. It fills
     * whatever the resource's first format specifier is. The resource is the email code-sent hint
     * whatever value holds.
     */
    fun getCodeSubtitle(value: String) =
        String.format(string(context, R.string.auth_info_email_code_sent_hint_text), value)

    fun getCodeInputHint() =
        string(context, R.string.auth_info_email_code_placeholder_text)

    fun getResendCodeText() =
        string(context, R.string.auth_info_phone_newcode_after_time_hint_text)

    fun getCodeText() = string(context, R.string.auth_info_get_code_button)

    fun getNewCodeText() = string(context, R.string.auth_recover_get_new_code_button)

    fun getSkipText() = string(context, R.string.auth_info_email_skip_button)

    fun getContinueText() = string(context, R.string.auth_info_user_next_button)

    fun getPasswordTitle() = string(context, R.string.auth_set_password_text)

    /**
     * Differs from getPasswordTitle only in its resource, which is the recovery new-password
     * title.
     */
    fun getPasswordTitleOnVerification() = string(context, R.string.auth_recover_new_pass_screen_title_text)

    /**
     * Takes its text from a profile-prefixed resource rather than an auth one.
     */
    fun getPasswordInputHint() =
        string(context, R.string.profile_recover_new_pass_hint_text)

    fun getLoginHelpTitle() = string(context, R.string.auth_need_help_title)

    fun getLoginHelpText() = string(context, R.string.auth_need_help_hint)

    fun getLoginHelpSupportText() = string(context, R.string.auth_need_help_no_logopass_hint)

    fun getRestorePassButtonText() = string(context, R.string.auth_recover_pass_button)

    fun getSupportTitleText() = string(context, R.string.common_support_title)

    fun getFaqText() = string(context, R.string.auth_contact_us_faq_text)

    fun getEmailToSupportText() = string(context, R.string.common_mail_to_support_text)

    fun getChatWithSupportText() = string(context, R.string.common_chat_with_support_text)

    fun getTelegramText() = string(context, R.string.common_support_telegram_text)

    /**
     * Returns a common input-validation error text rather than an authorization-specific one.
     */
    fun getVerificationIncorrectFieldText() = string(context, R.string.common_input_data_validation_1007_error)
}
