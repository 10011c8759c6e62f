/*
 * Turns a Throwable into a user-facing Message. A CodeException is looked up in a table of numeric
 * error codes and falls back to its own message text. An HttpException always becomes one generic
 * internal-server-error resource. Any other throwable goes to the caller's default lambda, which
 * unless overridden produces NoNetworkError.
 */
package com.elberex.core.experemental.screens.notification

import com.elberex.common_utils.notification.Message
import com.elberex.core.R
import com.elberex.core.services.CodeException
import retrofit2.HttpException

class CommonMessage {

    /**
     * Message returned for any throwable that is neither a CodeException nor an HttpException when
     * error is called without its own default.
     */
    class NoNetworkError : Message.Resource(
        stringId = R.string.common_no_network
    )

    companion object {

        /**
         * Ignores the throwable it receives, so an unrelated failure such as an
         * IllegalStateException is also reported as a missing network.
         */
        private val defaultErrorMessage: (Throwable) -> Message = {
            NoNetworkError()
        }

        /**
         * Pass default to choose the message for unrecognised throwables; it is never consulted
         * for CodeException or HttpException, because both helpers return a non-null Message. A
         * CodeException with a null message is passed on as an empty string.
         */
        fun error(t: Throwable, default: (Throwable) -> Message = defaultErrorMessage): Message {
            val resolvedMessage = when (t) {
                is CodeException -> getErrorByCode(t.code, t.message ?: "")
                is HttpException -> getErrorByHttpCode(t.code())
                else -> null
            }
            // resolvedMessage is null only in the else branch, so this is the single path where
            // default runs.
            return resolvedMessage ?: default(t)
        }

        /**
         * The status code is not consulted, so 404 and 503 both produce the same
         * internal-server-error text.
         */
        private fun getErrorByHttpCode(code: Int): Message {
            return Message.Resource(R.string.common_internal_server_error_alert_text)
        }

        private fun getErrorByCode(code: Int, message: String): Message {
            // Each listed code maps to a fixed string resource, and several codes share one: 3010
            // reuses the 1007 validation text and 19019 reuses the 19001 text. Any unlisted code,
            // for example 1001, returns Message.Text carrying the server's message, which is empty
            // when the exception had none.
            return when (code) {
                1000 -> Message.Resource(R.string.common_maintenance_1000_error)
                1006 -> Message.Resource(R.string.common_module_unavailable_1006_error)
                1007 -> Message.Resource(R.string.common_input_data_validation_1007_error)

                2002 -> Message.Resource(R.string.common_company_unavailable_2002_error)
                2004 -> Message.Resource(R.string.auth_not_all_password_conditions_are_met_text)
                2005 -> Message.Resource(R.string.common_pass_same_previous_2005_error)
                2006 -> Message.Resource(R.string.common_pass_as_login_2006_error)
                2007 -> Message.Resource(R.string.auth_login_in_use_error)
                2013 -> Message.Resource(R.string.common_upload_file_not_found_2013_error)

                3002 -> Message.Resource(R.string.common_user_not_found_3002_error)
                3004 -> Message.Resource(R.string.auth_invalid_login_or_pwd_error)
                3005 -> Message.Resource(R.string.auth_wrong_logopass_error_alert_text)
                3010 -> Message.Resource(R.string.common_input_data_validation_1007_error)
                3012 -> Message.Resource(R.string.auth_company_id_incorrect_3012_error)
                3013 -> Message.Resource(R.string.common_your_account_is_blocked_error_text)
                3014 -> Message.Resource(R.string.auth_incorrect_auth_type_error)
                3025 -> Message.Resource(R.string.common_requests_exceeded_from_ip_error)
                // 3026 and 3028 reuse the resources of 4004 and 4005, so an expired or incorrect
                // code yields identical text in both ranges.
                3026 -> Message.Resource(R.string.auth_verification_code_expired_4004_error)
                3027 -> Message.Resource(R.string.auth_recover_code_limit_error_text)
                3028 -> Message.Resource(R.string.auth_verification_code_incorrect_4005_error)

                4004 -> Message.Resource(R.string.auth_verification_code_expired_4004_error)
                4005 -> Message.Resource(R.string.auth_verification_code_incorrect_4005_error)
                4006 -> Message.Resource(R.string.auth_resend_code_incorrect_4006_error)
                4007 -> Message.Resource(R.string.auth_verification_phone_is_exist_4007_error)
                4008 -> Message.Resource(R.string.auth_verification_email_is_exist_4008_error)
                4012 -> Message.Resource(R.string.auth_verification_code_incorrect_4012_error)
                4015 -> Message.Resource(R.string.auth_incorrect_data)

                5001 -> Message.Resource(R.string.auth_phone_incorrect_5001_error)
                5002 -> Message.Resource(R.string.auth_email_incorrect_5002_error)
                5003 -> Message.Resource(R.string.auth_verification_phone_not_found_5003_error)
                5004 -> Message.Resource(R.string.auth_verification_email_not_found_5004_error)
                5005 -> Message.Resource(R.string.auth_recover_code_incorrect_5005_error)
                5006 -> Message.Resource(R.string.auth_recover_passwords_no_match_5006_error)
                5007 -> Message.Resource(R.string.auth_recover_code_incorrect_5007_error)
                5008 -> Message.Resource(R.string.auth_recover_code_limit_5008_error)

                14001 -> Message.Resource(R.string.common_material_unavailable_error_text)

                19001 -> Message.Resource(R.string.tasks_task_unavailable_refresh_page_19001_error)
                19002 -> Message.Resource(R.string.tasks_field_unavailable_refresh_page_19002_error)
                19009 -> Message.Resource(R.string.tasks_answers_limit_reached_refresh_page_19009_error)
                19019 -> Message.Resource(R.string.tasks_task_unavailable_refresh_page_19001_error)
                19020 -> Message.Resource(R.string.tasks_error_status_changed_text)

                40025 -> Message.Resource(R.string.auth_license_load_error_text)

                50001 -> Message.Resource(R.string.common_internet_connect_error_alert_text)
                50002 -> Message.Resource(R.string.auth_recover_logopass_error_alert_text)
                50003 -> Message.Resource(R.string.auth_phone_shldnot_empty_hint_text)
                50004 -> Message.Resource(R.string.auth_email_shldnot_empty_hint_text)
                50005 -> Message.Resource(R.string.auth_conf_code_shldnot_empty_hint_text)
                50006 -> Message.Resource(R.string.auth_code_send_to_email_hint_text)
                50007 -> Message.Resource(R.string.auth_code_send_to_phone_hint_text)
                50010 -> Message.Resource(R.string.auth_region_city_shldnot_empty_hint_text)
                50011 -> Message.Resource(R.string.auth_region_incorrect_field_hint_text)
                50012 -> Message.Resource(R.string.auth_city_incorrect_field_hint_text)
                50013 -> Message.Resource(R.string.auth_error_load_regions)
                50014 -> Message.Resource(R.string.auth_login_shldnot_empty_hint_text)
                50015 -> Message.Resource(R.string.auth_pass_shldnot_empty_hint_text)
                50016 -> Message.Resource(R.string.auth_instructs_send_email_alert_text)
                50017 -> Message.Resource(R.string.auth_instructs_send_phone_alert_text)
                else -> Message.Text(message)
            }
        }
    }
}
