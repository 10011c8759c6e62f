/*
 * Turns numeric error codes into messages from the app's string resources. The public method
 * handles four codes itself and sends every other code to a private lookup. If that lookup does
 * not know the code, it falls back to a generic internal server error text, so a message comes
 * back for any int. Several codes share one string, and some codes use strings whose names carry a
 * different code number.
 */
package com.elberex.authorization.services;

import android.content.Context;

import com.elberex.authorization.ErrorHandler;
import com.elberex.authorization.R;

public class ErrorHandlerImpl implements ErrorHandler {
    /**
     * Used only for resource lookups. Strings resolve against the context's current configuration,
     * so the language is set by the locale in effect at call time.
     */
    private final Context context;

    public ErrorHandlerImpl(Context context) {
        this.context = context;
    }

    @Override
    public String getStringForErrorWithContext(int code) {
        String error;
        // Codes 1006, 1007, 4007 and 4008 never reach getStringForError, so a case for them added
        // there would not be reached through this method.
        switch (code){
            case 1006:
                error = context.getString(R.string.common_module_unavailable_1006_error);
                break;
            case 1007:
                error = context.getString(R.string.common_input_data_validation_1007_error);
                break;
            case 4007:
                error = context.getString(R.string.auth_verification_phone_is_exist_4007_error);
                break;
            case 4008:
                error = context.getString(R.string.auth_verification_email_is_exist_4008_error);
                break;
            default:
                // Example: 3004 has no case above, so it goes to getStringForError and comes back
                // as the invalid login or password text.
                error = getStringForError(code);
                // Null means getStringForError has no case for the code, as for 9999 or 50008, and
                // the generic internal server error text is shown instead.
                if (error == null){
                    error = context.getString(R.string.common_internal_server_error_alert_text);
                }
        }
        return error;
    }

    /**
     * Get error for code.
     *
     * @param code - code
     *
     * @return message for the code, or null if the code is unknown
     */
    private String getStringForError(int code) {
        // Starting from null and having no default case is what lets the caller detect an unknown
        // code.
        String error = null;
        switch (code){
            case 1000:
                error = context.getString(R.string.common_maintenance_1000_error);
                break;

            case 3002:
                error = context.getString(R.string.common_user_not_found_3002_error);
                break;
            // 3004 and 3005 map to two different login-or-password strings.
            case 3004:
                error = context.getString(R.string.auth_invalid_login_or_pwd_error);
                break;

            case 3005:
                error = context.getString(R.string.auth_wrong_logopass_error_alert_text);
                break;

            case 2004:
                error = context.getString(R.string.auth_not_all_password_conditions_are_met_text);
                break;

            case 2005:
                error = context.getString(R.string.common_pass_same_previous_2005_error);
                break;

            case 2006:
                error = context.getString(R.string.common_pass_as_login_2006_error);
                break;

            case 2007:
                error = context.getString(R.string.auth_login_in_use_error);
                break;

            case 2002:
                error = context.getString(R.string.common_company_unavailable_2002_error);
                break;

            // 3010 reuses the 1007 validation string, so both codes show the same text.
            case 3010:
                error = context.getString(R.string.common_input_data_validation_1007_error);
                break;

            case 3012:
                error = context.getString(R.string.auth_company_id_incorrect_3012_error);
                break;

            case 3013:
                error = context.getString(R.string.common_your_account_is_blocked_error_text);
                break;

            case 3014:
                error = context.getString(R.string.auth_incorrect_auth_type_error);
                break;

            case 3025:
                error = context.getString(R.string.common_requests_exceeded_from_ip_error);
                break;
            // 3026 reuses the code-expired string of 4004, so the two codes show the same message.
            case 3026:
                error = context.getString(R.string.auth_verification_code_expired_4004_error);
                break;
            case 3027:
                error = context.getString(R.string.auth_recover_code_limit_error_text);
                break;
            // 3028 reuses the code-incorrect string of 4005.
            case 3028:
                error = context.getString(R.string.auth_verification_code_incorrect_4005_error);
                break;

            case 4004:
                error = context.getString(R.string.auth_verification_code_expired_4004_error);
                break;
            case 4005:
                error = context.getString(R.string.auth_verification_code_incorrect_4005_error);
                break;
            case 4006:
                error = context.getString(R.string.auth_resend_code_incorrect_4006_error);
                break;
            // 4012 has its own string, separate from the code-incorrect text shared by 4005 and
            // 3028.
            case 4012:
                error = context.getString(R.string.auth_verification_code_incorrect_4012_error);
                break;

            case 5001:
                error = context.getString(R.string.auth_phone_incorrect_5001_error);
                break;
            case 5002:
                error = context.getString(R.string.auth_email_incorrect_5002_error);
                break;
            case 5003:
                error = context.getString(R.string.auth_verification_phone_not_found_5003_error);
                break;
            case 5004:
                error = context.getString(R.string.auth_verification_email_not_found_5004_error);
                break;
            case 5005:
                error = context.getString(R.string.auth_recover_code_incorrect_5005_error);
                break;
            case 5006:
                error = context.getString(R.string.auth_recover_passwords_no_match_5006_error);
                break;
            case 5007:
                error = context.getString(R.string.auth_recover_code_incorrect_5007_error);
                break;
            case 5008:
                error = context.getString(R.string.auth_recover_code_limit_5008_error);
                break;

            // Five-digit codes are looked up the same way as four-digit ones. Among 50001 to
            // 50017, codes 50008 and 50009 have no case and return null.
            case 40025:
                error = context.getString(R.string.auth_license_load_error_text);
                break;

            case 50001:
                error = context.getString(R.string.common_internet_connect_error_alert_text);
                break;

            case 50002:
                error = context.getString(R.string.auth_recover_logopass_error_alert_text);
                break;

            case 50003:
                error = context.getString(R.string.auth_phone_shldnot_empty_hint_text);
                break;

            case 50004:
                error = context.getString(R.string.auth_email_shldnot_empty_hint_text);
                break;

            case 50005:
                error = context.getString(R.string.auth_conf_code_shldnot_empty_hint_text);
                break;

            case 50006:
                error = context.getString(R.string.auth_code_send_to_email_hint_text);
                break;

            case 50007:
                error = context.getString(R.string.auth_code_send_to_phone_hint_text);
                break;

            case 50010:
                error = context.getString(R.string.auth_region_city_shldnot_empty_hint_text);
                break;
            case 50011:
                error = context.getString(R.string.auth_region_incorrect_field_hint_text);
                break;
            case 50012:
                error = context.getString(R.string.auth_city_incorrect_field_hint_text);
                break;
            case 50013:
                error = context.getString(R.string.auth_error_load_regions);
                break;
            case 50014:
                error = context.getString(R.string.auth_login_shldnot_empty_hint_text);
                break;

            case 50015:
                error = context.getString(R.string.auth_pass_shldnot_empty_hint_text);
                break;

            case 50016:
                error = context.getString(R.string.auth_instructs_send_email_alert_text);
                break;

            case 50017:
                error = context.getString(R.string.auth_instructs_send_phone_alert_text);
                break;
        }
        // Null here is the unknown-code signal read by getStringForErrorWithContext; any new
        // caller must handle it too.
        return error;
    }

}
