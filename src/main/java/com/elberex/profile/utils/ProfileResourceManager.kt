/*
 * Turns profile text needs into localized strings from Android resources through the injected
 * Context. On the error path, getStringByErrorCode first maps a numeric code to a Texts value, and
 * getString then maps that value to a resource string, so the two must be kept in step. The second
 * group formats download status lines by placing caller-supplied size strings or a count into
 * format resources. No state is kept besides the two injected objects, so calls can come in any
 * order.
 */
package com.elberex.profile.utils

import android.content.Context
import com.elberex.core.string
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.profile.R
import com.elberex.profile.screens.edit.Texts
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileResourceManager @Inject constructor(
        private val configurationManager: ConfigurationManager,
        private val context: Context
) : IResourceManager {
    // region IResourceManager
    override fun getLogin() = context.string(R.string.profile_login)

    override fun getPassword() = context.string(R.string.profile_password_text)

    override fun getPhone() = context.string(R.string.profile_phone_text)

    override fun getEmail() = context.string(R.string.profile_email_text)

    override fun getEmailHint(): String {
        return context.getString(R.string.profile_enter_new_email)
    }

    override fun getPasswordHint() = context.string(R.string.profile_password_hint)

    override fun getGroup(): String {
        return context.string(R.string.profile_group_section_name_hint_text)
    }

    /**
     * Each Texts value listed here maps to exactly one resource, and any other value falls through
     * to an empty string. A Texts entry that is not added here therefore shows blank text instead
     * of failing. Resources are read on each call, so the result follows the Context's current
     * configuration.
     */
    override fun getString(text: Texts): String {
        val res = context.resources
        return when (text) {
            Texts.ERROR_OF_NETWORK -> res.getString(R.string.common_internet_connect_error_alert_text)
            Texts.ERROR_SAVING_PROFILE -> res.getString(R.string.profile_savin_error_hint_text)
            Texts.ERROR_OF_MAINTENANCE -> res.getString(R.string.common_error_maintenance_text)
            Texts.ERROR_INCORRECT_PASSWORD -> res.getString(R.string.auth_not_all_password_conditions_are_met_text)
            Texts.PROFILE_WAS_CHANGED -> res.getString(R.string.profile_success_updated_toast_text)
            Texts.PASSWORD_HINT -> res.getString(R.string.profile_password_hint)
            Texts.USER_WRONG_PASSWORD -> res.getString(R.string.common_incorrect_password_error)
            Texts.ERROR_PASSWORD_IS_NOT_NEW -> res.getString(R.string.common_pass_same_previous_2005_error)
            Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL -> res.getString(R.string.common_pass_as_login_2006_error)
            else -> ""
        }
    }

    /**
     * Listed codes choose a specific Texts value, and every other code, including 0 or a negative
     * number, falls back to ERROR_SAVING_PROFILE. Example: code 2005 gives
     * ERROR_PASSWORD_IS_NOT_NEW, and getString turns that into the
     * common_pass_same_previous_2005_error resource. A code that should show its own message needs
     * both a branch here and a branch in getString.
     */
    override fun getStringByErrorCode(code: Int): String {
        return when (code) {
            1000 -> getString(Texts.ERROR_OF_MAINTENANCE)
            2006 -> getString(Texts.ERROR_PASSWORD_MATCHES_LOGIN_OR_EMAIL)
            2005 -> getString(Texts.ERROR_PASSWORD_IS_NOT_NEW)
            2004 -> getString(Texts.ERROR_INCORRECT_PASSWORD)
            2015 -> getString(Texts.USER_WRONG_PASSWORD)

            else -> getString(Texts.ERROR_SAVING_PROFILE)
        }
    }
    // endregion

    // region map
    fun getDownloadString(fullSize: String): String = context.string(
            R.string.profile_training_download_text,
            fullSize
    )

    /**
     * Sizes arrive already formatted as text. These two-argument methods pass downloaded size
     * first and full size second, so the resource's placeholders must follow that order.
     */
    fun getDownloadPausedHdString(downloadedSize: String, fullSize: String) =
            context.string(R.string.profile_download_paused_hd_text, downloadedSize, fullSize)

    fun getDownloadPausedSdString(downloadedSize: String, fullSize: String) =
            context.string(R.string.profile_download_paused_text, downloadedSize, fullSize)

    fun getDownloadInQueueString(fullSize: String) =
            context.string(R.string.profile_download_in_queue_text, fullSize)

    fun getDownloadedString(fullSize: String) =
            context.string(R.string.profile_downloaded_text, fullSize)

    fun getDownloadedSdString(fullSize: String) =
            context.string(R.string.profile_downloaded_sd_text, fullSize)

    fun getDownloadedHdString(fullSize: String) =
            context.string(R.string.profile_downloaded_hd_text, fullSize)

    fun getDownloadingString(downloadedSize: String, fullSize: String) =
            context.string(R.string.profile_downloading_text, downloadedSize, fullSize)

    fun getDownloadingHdString(downloadedSize: String, fullSize: String) =
            context.string(R.string.profile_downloading_hd_text, downloadedSize, fullSize)

    /**
     * The count is passed as the format argument instead of being concatenated, so the resource
     * decides where the number appears.
     */
    fun getDownloading(count: Int) = context.string(R.string.common_downloads_downloading_d_text, count)

    fun getDownloaded() = context.string(R.string.common_downloaded_push_text)

    fun getDeleteAll() = context.string(R.string.common_delete_all_button)

    fun getCancelAll() = context.string(R.string.common_cancel_all_button)

    fun getUpdate() = context.string(R.string.common_update_button)

    fun getInQueue() = context.string(R.string.common_download_status_queue)

    fun getOnPause() = context.string(R.string.common_downloads_on_pause_text)

    fun getProblemWithDownload() =
            context.string(R.string.common_downloads_problem_with_download_error)

    fun getProblemNoSpace() =
            context.string(R.string.common_downloads_no_free_space_on_device_error)

    fun getUnavailable() = context.string(R.string.common_unavailable_text)
    // endregion
}
