package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings

/** The details screen's model of a competency test before an attempt. */
class CompetencyDetails(
    val name: String,
    val description: String,
    val questionCount: Int,
    val timeLimit: Int,
    val currentTurn: Int,
    val turnsCount: Int,
    val isNew: Boolean,
    val settings: CompetenciesTestSettings,
    var isFavorite: Boolean
)
