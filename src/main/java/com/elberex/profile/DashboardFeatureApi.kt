/*
 * Declares an empty interface that extends FeatureApi and adds no members.
 */
package com.elberex.profile

import com.elberex.feature_api.FeatureApi

interface DashboardFeatureApi : FeatureApi {
}
