package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.screens.ScreenArguments

/** [isShowBest]: show the best attempt's answers instead of the last one's. */
class TestAnswersGridArguments(val id: Int, val isShowBest: Boolean) : ScreenArguments
