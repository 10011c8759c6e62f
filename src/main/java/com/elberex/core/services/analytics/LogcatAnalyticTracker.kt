/*
 * Logs each action under the tag Analytics as its name followed by key=value pairs joined with ",
 * ", e.g. "auth_oauth_error code=401, description=x". User and configuration changes are ignored.
 */
package com.elberex.core.services.analytics

import android.util.Log
import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * Writes every action to the log, for debug builds.
 */
class LogcatAnalyticTracker : AnalyticTracker {
    override fun actualizeUserId() = Unit

    override fun sendAction(action: String, vararg attributes: Attribute) {
        Log.d("Analytics", "$action ${attributes.joinToString { "${it.key}=${it.value}" }}")
    }

    override fun onConfigurationChange(config: ConfigurationBean) = Unit
}
