/*
 * Which competency test, and which question position, the answers screen opens.
 */
package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.screens.ScreenArguments

class CompetenciesAnswersArguments(val id: Int, val position: Int) : ScreenArguments
