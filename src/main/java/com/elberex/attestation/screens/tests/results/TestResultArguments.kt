package com.elberex.attestation.screens.tests.results

import com.elberex.screens.ScreenArguments

/** [isTimeOver]: the test ended because its time limit ran out. */
class TestResultArguments(val id: Int, val isTimeOver: Boolean = false) : ScreenArguments
