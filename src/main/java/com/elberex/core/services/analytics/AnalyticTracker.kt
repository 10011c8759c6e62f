package com.elberex.core.services.analytics

import com.elberex.core.services.configuration.ConfigurationChangeListener

/**
 * One destination of the app's analytics actions.
 */
interface AnalyticTracker : ConfigurationChangeListener {
    /** Takes the signed-in user as the one the next actions belong to. */
    fun actualizeUserId()

    fun sendAction(action: String, vararg attributes: Attribute)
}
