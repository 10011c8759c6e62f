/*
 * Times app metrics as Sentry transactions. startEvent opens one transaction per metric and keeps
 * it in a map keyed by that metric; stopEvent looks it up, adds any final tags and finishes it. A
 * stop with no matching start does nothing.
 */
package com.elberex.core.services.analytics.sentry

import com.elberex.core.services.analytics.Metric
import com.elberex.core.services.analytics.PerformanceTracker
import io.sentry.ITransaction
import io.sentry.Sentry

class SentryPerformanceTracker : PerformanceTracker {

    private val transactions = mutableMapOf<Metric, ITransaction>()

    override fun startEvent(key: Metric, attrs: Map<String, Any?>) {
        // The transaction name keeps only the part after the last dot, so "a.b.MainScreen" becomes
        // "MainScreen". The full name goes into the screen_class tag.
        val transaction =
            Sentry.startTransaction(key.name.substringAfterLast("."), key.operation)
        transaction.setTag("screen_class", key.name)

        transactions[key] = transaction
        // Tags are text: each attribute value (a flag, a number) is written as its string.
        attrs.forEach { (key, value) ->
            transaction.setTag(key, value.toString())
        }
    }

    override fun stopEvent(key: Metric, attrs: Map<String, Any?>) {
        val transaction = transactions[key] ?: return
        attrs.forEach { (key, value) ->
            transaction.setTag(key, value.toString())
        }

        transaction.finish()
    }

}
