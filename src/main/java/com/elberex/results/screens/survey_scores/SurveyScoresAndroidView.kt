package com.elberex.results.screens.survey_scores

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.screens.details_common.AttestationScoresAndroidView
import javax.inject.Inject

/**
 * The survey result card.
 */
class SurveyScoresAndroidView @Inject constructor(handler: ElberexTimeHandler) :
    AttestationScoresAndroidView<SurveyScoresPresenter>(handler)
