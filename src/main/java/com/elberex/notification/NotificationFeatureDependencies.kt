/*
 * Declares what the notification feature needs from outside: an Android Context.
 */
package com.elberex.notification

import android.content.Context
import com.elberex.feature_api.FeatureDependencies

interface NotificationFeatureDependencies : FeatureDependencies {
    fun getContext(): Context
}
