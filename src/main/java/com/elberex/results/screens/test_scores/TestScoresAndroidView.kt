package com.elberex.results.screens.test_scores

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.screens.details_common.AttestationScoresAndroidView
import javax.inject.Inject

/**
 * The test result card.
 */
class TestScoresAndroidView @Inject constructor(handler: ElberexTimeHandler) :
    AttestationScoresAndroidView<TestScoresPresenter>(handler)
