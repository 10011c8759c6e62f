package com.elberex.auth_api

import com.elberex.feature_api.FeatureApi

/**
 * Public API of the auth feature; it declares no members, resolving it builds the feature.
 */
interface AuthFeatureApi : FeatureApi
