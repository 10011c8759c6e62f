package com.elberex.attestation.screens.common.competency

import com.elberex.screens.ScreenArguments

/** The competency test a details, alert or result screen shows. */
class CompetenciesArguments(val id: Int) : ScreenArguments
