package com.elberex.attestation.screens.common.competency

import java.io.Serializable

/** One competency of a result: its name and the percent reached. */
class CompetencyResultItem(val title: String, val progress: Int) : Serializable
