/*
 * Turns each sign-in step into a named action sent through AnalyticManager, and times the
 * configuration load and the first data load through PerformanceManager. Both managers are looked
 * up in the app's assembly on first use, not at construction. Each start and stop pair shares one
 * Metric constant, so a stop matches the start with the same name and operation.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Analytics of signing in: the company domain chosen, sign-in and registration results, the
 * contact confirmations skipped, biometric setup, OAuth page errors, logout, and how long loading
 * the configuration and the first data takes.
 */
@Singleton
open class AuthAnalyticService @Inject constructor() {
    private val tracker: AnalyticManager by lazy {
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)
    }
    private val performance: PerformanceManager by lazy {
        BaseApp.getApplication().assembly.getInstance(PerformanceManager::class.java)
    }

    /**
     * Every public send method goes through here with its action name and any attributes.
     */
    private fun send(action: String, vararg attributes: Attribute) = tracker.sendAction(action, *attributes)

    fun sendClickOnDomainEvent() = send("auth_domain_click")

    fun sendCorrectDomainEvent() = send("auth_domain_correct")

    fun sendIncorrectDomainEvent() = send("auth_domain_incorrect")

    fun sendDeleteDomainEvent() = send("auth_domain_delete")

    fun sendCancelDeleteDomainEvent() = send("auth_domain_delete_cancel")

    fun sendHowToSigninEvent() = send("auth_how_to_sign_in")

    fun sendAuthSuccessEvent() = send("auth_success")

    fun sendRegisterSuccessEvent() = send("auth_register_success")

    fun sendRegisterLoginSuccessEvent() = send("auth_register_login_success")

    fun sendVerificationPasswordEvent() = send("auth_verification_password")

    fun sendEmailValidationSkipEvent() = send("auth_email_validation_skip")

    fun sendPhoneValidationSkipEvent() = send("auth_phone_validation_skip")

    fun sendBiometricSetupCompleteEvent() = send("auth_biometric_setup_complete")

    fun sendBiometricSkipEvent() = send("auth_biometric_skip")

    fun sendLogoutEvent() = send("auth_logout")

    fun sendSettingsChangeLanguageInterfaceEvent() = send("settings_change_language_interface")

    /**
     * The code is sent as its decimal text, e.g. 401 becomes "401".
     */
    fun sendOauthError(code: Int, description: String) =
        send("auth_oauth_error", Attribute("code", code.toString()), Attribute("description", description))

    fun sendOauthSslError(message: String) = send("auth_oauth_ssl_error", Attribute("message", message))

    /**
     * A null source or message is sent as an empty string, so both attributes are always present.
     */
    fun sendOauthConsoleError(source: String?, message: String?) =
        send("auth_oauth_console_error", Attribute("source", source.orEmpty()), Attribute("message", message.orEmpty()))

    /**
     * Pairs with stopLoadingConfigEvent through the same CONFIG_METRIC.
     */
    fun startLoadingConfigEvent() = performance.startEvent(CONFIG_METRIC)

    fun stopLoadingConfigEvent() = performance.stopEvent(CONFIG_METRIC)

    /**
     * is_data_dropped goes as a Boolean in the attributes map; PerformanceManager hands that map
     * to each tracker unchanged.
     */
    fun startLoadingPerformanceEvent(isDataDropped: Boolean) =
        performance.startEvent(LOADING_METRIC, "is_data_dropped" to isDataDropped)

    fun stopLoadingPerformanceEvent(isDataDropped: Boolean) =
        performance.stopEvent(LOADING_METRIC, "is_data_dropped" to isDataDropped)

    /**
     * Metric is a data class, so these keys compare by value: Metric("auth", "loading_data") built
     * anywhere else equals LOADING_METRIC.
     */
    private companion object {
        val CONFIG_METRIC = Metric("auth", "loading_config")
        val LOADING_METRIC = Metric("auth", "loading_data")
    }
}
