/*
 * Declares what other modules may ask of the update feature: navigation to the update screen, that
 * screen's class, an activity-bound router for starting the update, and the network service.
 */
package com.elberex.update_api

import android.app.Activity
import com.elberex.common_utils.navigation.Navigation
import com.elberex.feature_api.FeatureApi
import com.elberex.screens.Screen
import com.elberex.update_api.network.UpdateApiService

interface UpdateFeatureApi : FeatureApi {
    fun getUpdateScreenNavigation(): Navigation
    fun getUpdateScreenClass(): Class<out Screen<*, *, *, *, *>>
    fun getRouter(activity: Activity): UpdateRouter
    fun updateApiService(): UpdateApiService
}
