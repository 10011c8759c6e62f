package com.elberex.core.services.analytics.sentry

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.data.ConfigurationBean
import io.sentry.Breadcrumb
import io.sentry.Sentry

/**
 * Leaves each action as a breadcrumb, so a later error report shows what the user did.
 */
class SentryAnalyticTracker : AnalyticTracker {
    override fun actualizeUserId() = Unit

    override fun sendAction(action: String, vararg attributes: Attribute) {
        Sentry.addBreadcrumb(Breadcrumb().apply {
            category = "action"
            message = action
            attributes.forEach { setData(it.key, it.value) }
        })
    }

    override fun onConfigurationChange(config: ConfigurationBean) = Unit
}
