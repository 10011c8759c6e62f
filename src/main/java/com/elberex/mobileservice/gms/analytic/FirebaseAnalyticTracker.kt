/*
 * Sends analytic events to Firebase Analytics, resolving its collaborators lazily from the
 * application's assembly. The first sendAction call reads initializedAnalyticInstance, which runs
 * initialize once to set the user id, register for configuration changes, and set the company and
 * environment user properties. Event names and attribute values are cut to fixed lengths before
 * logging. actualizeUserId and onConfigurationChange write to the plain instance, so calling them
 * does not trigger initialize.
 */
package com.elberex.mobileservice.gms.analytic

import android.content.Context
import android.os.Bundle
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.providers.ApiEnvironmentHashProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.mobileservice.gms.R
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticTracker : AnalyticTracker {

    private val storage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    private val manager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val context by lazy {
        BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }

    private val apiEnvironmentHashProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ApiEnvironmentHashProvider::class.java)
    }

    private val analyticInstance by lazy {
        FirebaseAnalytics.getInstance(context)
    }

    /**
     * Reading this delegate runs initialize only on first access, so setup happens on the first
     * logged event.
     */
    private val initializedAnalyticInstance by lazy {
        analyticInstance.also { initialize() }
    }

    /**
     * This is resolved eagerly at construction, unlike the lazy fields, so CompanyIdProvider must
     * be available when the tracker is created.
     */
    private val companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java).get()

    private fun initialize() {
        actualizeUserId()
        manager.addOnConfigurationChangeListener(this)
        onConfigurationChange(manager.configuration)
        val url = context.getString(R.string.config_api_url)
        // Drop everything up to and including "api." to keep the environment part of the host
        val environment = url.replace(".*api\\.".toRegex(), "")
        analyticInstance.setUserProperty("environment", environment)
    }

    override fun actualizeUserId() {
        // For hash part "ab" and user id 42, the id becomes "ab_42".
        analyticInstance.setUserId("${apiEnvironmentHashProvider.apiHashPart}_${storage.getUser().id}")
    }

    override fun sendAction(action: String, vararg attributes: Attribute) {
        val data = Bundle()

        attributes.forEach {
            // Values are cut to their first 36 characters, but keys are not shortened.
            data.putString(it.key, it.value.take(MAX_LENGTH_PROPERTY))
        }

        initializedAnalyticInstance.logEvent(action.take(MAX_LENGTH_EVENT), data)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {
        val companyPrefix = String.format("[%d]", companyId)

        // With no company or no name, the property is left as it was; for companyId 7 and name
        // "Shop" it becomes "[7] Shop".
        manager.configuration.company?.name?.let { name ->
            val property = String.format("%s %s", companyPrefix, name)
            analyticInstance.setUserProperty("company_name", property.take(MAX_LENGTH_PROPERTY))
        }
    }

    companion object {
        private const val MAX_LENGTH_EVENT = 40
        private const val MAX_LENGTH_PROPERTY = 36
    }

}
