/*
 * Selects the competency test whose answers grid is shown.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.screens.ScreenArguments

class CompetenciesAnswersGridArguments(val id: Int) : ScreenArguments
