package com.elberex.attestation.screens.tests.process_alert

import com.elberex.screens.ScreenArguments

/** The test to start after the strict-mode warning; [type] is "test" or "competency". */
class TestProcessAlertArguments(val id: Int, val type: String) : ScreenArguments
