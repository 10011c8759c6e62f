/*
 * Marker type under which the assembly exposes the events feature.
 */
package com.elberex.events

import com.elberex.feature_api.FeatureApi

interface EventsFeatureApi : FeatureApi
