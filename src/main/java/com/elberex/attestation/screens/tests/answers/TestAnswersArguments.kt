package com.elberex.attestation.screens.tests.answers

import com.elberex.screens.ScreenArguments

/** One answered question of a test: its position, from the best or the last attempt. */
class TestAnswersArguments(val id: Int, val initialPosition: Int, val isShowBest: Boolean) : ScreenArguments
