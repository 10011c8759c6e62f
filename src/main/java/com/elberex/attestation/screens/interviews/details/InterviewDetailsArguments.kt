/*
 * The survey whose details screen opens.
 */
package com.elberex.attestation.screens.interviews.details

import com.elberex.screens.ScreenArguments

class InterviewDetailsArguments(val id: Int) : ScreenArguments
