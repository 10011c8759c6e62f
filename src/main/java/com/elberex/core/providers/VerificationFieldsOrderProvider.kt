/*
 * Builds the ordered list of credential kinds, "email" and "phone", used for verification, based
 * on the phone settings in the app configuration.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

class VerificationFieldsOrderProvider {

    companion object {
        const val email = "email"
        const val phone = "phone"
    }

    /**
     * Resolved eagerly at construction, so the application and its assembly must already exist
     * when this class is created.
     */
    private val configurationManager: ConfigurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    fun get(): List<String> {

        fun isPhoneSettingRequired(): Boolean {
            return configurationManager.configuration
                .credentialsSettings?.phone?.isRequiredForVerification == 1
        }

        fun isPhoneUsingAsLogin(): Boolean {
            return configurationManager.configuration.credentialsSettings?.phone?.isUsed == 1
        }
        // Phone comes first when isRequiredForVerification equals 1. Otherwise phone follows email
        // when isUsed equals 1, and with neither only email is returned. A missing settings or
        // phone section compares null to 1 and counts as false.
        return mutableListOf<String>().apply {
            when {
                isPhoneSettingRequired() -> {
                    add(phone)
                    add(email)
                }
                isPhoneUsingAsLogin() -> {
                    add(email)
                    add(phone)
                }
                else -> {
                    add(email)
                }
            }
        }
    }
}
