package com.elberex.feature_api

/**
 * What a feature module needs from the rest of the app.
 */
interface FeatureDependencies
