package com.elberex.feature_api

/**
 * What a feature module gives the rest of the app.
 */
interface FeatureApi
