/*
 * Marker type the info feature is exposed as through FeatureApi.
 */
package com.elberex.info

import com.elberex.feature_api.FeatureApi

open class InfoFeatureApi : FeatureApi
