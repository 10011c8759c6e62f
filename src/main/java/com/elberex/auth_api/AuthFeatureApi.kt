package com.elberex.auth_api

import com.elberex.auth_api.usecase.HasUpdateUseCase
import com.elberex.feature_api.FeatureApi

/**
 * Public API of the auth feature; resolving it builds the feature.
 */
interface AuthFeatureApi : FeatureApi {

    /** Tells whether the store has a newer app version. */
    fun hasUpdateUseCase(): HasUpdateUseCase
}
