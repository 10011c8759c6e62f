/*
 * Feature entry point that hands out a NotificationRepository to callers.
 */
package com.elberex.complain_api

import com.elberex.complain_api.data.NotificationRepository
import com.elberex.feature_api.FeatureApi

interface NotificationFeatureApi : FeatureApi {

    fun getComplainRepository(): NotificationRepository

}
