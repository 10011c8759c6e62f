package com.elberex.attestation.screens.interviews.result

import com.elberex.screens.ScreenArguments

/** The name of the survey just finished, shown in the thank-you text. */
class InterviewResultArguments(val interviewName: String) : ScreenArguments
