/*
 * Declares an empty interface that extends FeatureApi and adds no members.
 */
package com.elberex.myteam_api

import com.elberex.feature_api.FeatureApi

interface MyTeamFeatureApi : FeatureApi
