/*
 * Turns password-policy rules into lists of PasswordRuleItem for display. The rules come from the
 * local configuration, from a server error response, or from server validation calls made after a
 * two-second delay. A shared isForSafe flag picks the mapping mode inside mapValidationResult:
 * setRules sets it to true and the rules getter sets it to false. The check methods do not set it
 * before mapping, so they use whatever mode the last call left, then reset it to false. Rule texts
 * come from PasswordRulesStringKeysProvider.
 */
package com.elberex.core.view.password_rules

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.PasswordRequestError
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.PasswordPolicyDTO
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlin.coroutines.CoroutineContext

class PasswordChecker @Inject constructor() : CoroutineScope {
    private val stringProvider =
            BaseApp.getApplication().assembly.getInstance(PasswordRulesStringKeysProvider::class.java)

    private val DELAY_IN_MILLS = 2000L

    /**
     * Each read builds a new SupervisorJob, so coroutines launched from this scope share no parent
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    // true while mapping rules from a server error response
    private var isForSafe = false

    val configurationManager: ConfigurationManager =
            BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    val apiService: PasswordCheckAPIService =
            BaseApp.getApplication().assembly.getInstance(PasswordCheckAPIService::class.java)

    /**
     * A null response or a null result yields an empty list.
     */
    fun setRules(response: PasswordRequestError?): List<PasswordRuleItem> {
        isForSafe = true
        return mapValidationResult(response?.passwordValidationResult)
    }

    val rules: List<PasswordRuleItem>
        get() {
            isForSafe = false
            return mapValidationResult(configurationManager.configuration.passwordPolicy)
        }

    suspend fun checkOnRegistration(
            password: String,
            login: String
    ): List<PasswordRuleItem> {
        // The wait is cancellable, so cancelling the caller during these two seconds skips the
        // request.
        delay(DELAY_IN_MILLS)
        val response = try {
            apiService.validateRegistrationPassword(password, login)
        } catch (exception: Throwable) {
            isForSafe = false
            return emptyList()
        }

        return try {
            // A missing success or validationResult maps to an empty list.
            mapValidationResult(response.success?.validationResult)
        } catch (ex: Throwable) {
            emptyList()
        }.also { isForSafe = false }
    }

    suspend fun checkRestore(
            type: String,
            preferredType: String,
            input: String,
            code: String,
            password: String
    ): List<PasswordRuleItem> {
        delay(DELAY_IN_MILLS)
        val response =
                try {
                    apiService.validateRestorePassword(
                            type,
                            preferredType,
                            input,
                            code,
                            password
                    )
                } catch (exception: Throwable) {
                    isForSafe = false
                    return emptyList()
                }

        return try {
            mapValidationResult(response.success?.validationResult)
        } catch (ex: Throwable) {
            emptyList()
        }.also { isForSafe = false }
    }

    suspend fun checkPasswordInProfile(password: String): List<PasswordRuleItem> {
        delay(DELAY_IN_MILLS)
        val response = try {
            apiService.validatePassword(password)
        } catch (exception: Throwable) {
            isForSafe = false
            return emptyList()
        }

        return try {
            mapValidationResult(response.success?.validationResult)
        } catch (ex: Throwable) {
            emptyList()
        }.also { isForSafe = false }
    }

    private fun mapValidationResult(
            rulesList: ArrayList<PasswordPolicyDTO>?
    ): List<PasswordRuleItem> {
        val mapList = mutableListOf<PasswordRuleItem>()
        val ruleDtoList =
                when {
                    // Server mode orders rules by status. Rules are grouped by success, with null
                    // counted as NONE, and the groups follow the natural order of the status keys.
                    // Inside each group the rules keep their original order. Config mode sorts by
                    // order instead.
                    isForSafe -> rulesList?.groupBy { it.success ?: RuleStatus.NONE.success!! }?.toSortedMap()?.values?.flatten()
                    else -> rulesList?.sortedBy { it.order }
                }

        ruleDtoList?.forEach { rule ->
            val successMark =
                when {
                    isForSafe -> rule.success
                    else ->
                        when (rule.success) {
                            // In config mode an INVALID status is shown as NONE, while server mode
                            // keeps the status as sent.
                            RuleStatus.INVALID.success -> RuleStatus.NONE.success
                            else -> rule.success
                        }
                }

            // Regexp rules show their hint, or an empty string when it is null. Other rule types
            // show text listing the personal data they check.
            if (rule.type == "regexp") {
                mapList.add(PasswordRuleItem(rule.hint ?: "", successMark))
            } else {
                mapList.add(PasswordRuleItem(mapAdditionalOptions(rule), successMark))
            }
        }
        return mapList
    }

    fun mapAdditionalOptions(rule: PasswordPolicyDTO): String {
        val options = mutableListOf<String>()
        var message = ""
        // Only a flag value of exactly 1 counts. Labels are added in the fixed order login, first
        // name, last name, email, phone.
        if (rule.useLogin == 1) {
            options.add(stringProvider.getLogin())
        }
        if (rule.useFirstName == 1) {
            options.add(stringProvider.getFirstName())
        }
        if (rule.useLastName == 1) {
            options.add(stringProvider.getLastName())
        }
        if (rule.useEmail == 1) {
            options.add(stringProvider.getEmail())
        }
        if (rule.usePhone == 1) {
            options.add(stringProvider.getPhone())
        }
        // For example, with useLogin and useEmail set, the result is the not-match text, a space,
        // then the login and email labels joined by ", ". With no flag set, it stays empty.
        if (options.size > 0) {
            message = String.format(
                    "%s %s",
                    stringProvider.getPasswordNotMatchText(),
                    options.joinToString(", ")
            )
        }
        return message
    }
}
