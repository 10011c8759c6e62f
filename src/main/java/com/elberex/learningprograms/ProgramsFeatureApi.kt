/*
 * Marker interface that exposes the programs feature through the shared FeatureApi contract.
 */
package com.elberex.learningprograms

import com.elberex.feature_api.FeatureApi

interface ProgramsFeatureApi : FeatureApi
