package com.elberex.core.services.analytics.kibana

import android.util.Log
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * Passes on only the actions the company's configuration lists as trackable
 * (android_elastic_trackable_events_names, comma separated).
 */
class KibanaAnalyticTracker : AnalyticTracker {
    private var trackable: Set<String> = emptySet()

    override fun actualizeUserId() = Unit

    override fun sendAction(action: String, vararg attributes: Attribute) {
        if (action in trackable) Log.i("Kibana", "$action ${attributes.joinToString { "${it.key}=${it.value}" }}")
    }

    override fun onConfigurationChange(config: ConfigurationBean) {
        trackable = config.getElasticTrackableEvents().split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
    }
}
