package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.screens.ScreenArguments

/** [filter] is changed by the screen when the user switches the sorting. */
class CompetenciesResultDetailsArguments(val id: Int, var filter: CompetencyFilter) : ScreenArguments
