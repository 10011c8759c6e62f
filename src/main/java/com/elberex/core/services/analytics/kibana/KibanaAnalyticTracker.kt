package com.elberex.core.services.analytics.kibana

import android.util.Log
import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * Passes on only the actions the company's configuration lists as trackable
 * (android_elastic_trackable_events_names, comma separated).
 */
class KibanaAnalyticTracker : AnalyticTracker {
    private var trackable: Set<String> = emptySet()

    // Follows the configuration from the first action on (nothing else hands it the configuration).
    private val manager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .addOnConfigurationChangeListener(this).also { if (it.hasConfiguration()) onConfigurationChange(it.configuration) }
    }

    override fun actualizeUserId() = Unit

    override fun sendAction(action: String, vararg attributes: Attribute) {
        manager
        if (action in trackable) Log.i("Kibana", "$action ${attributes.joinToString { "${it.key}=${it.value}" }}")
    }

    override fun onConfigurationChange(config: ConfigurationBean) {
        trackable = config.getElasticTrackableEvents().split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    }
}
