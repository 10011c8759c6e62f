package com.elberex.attestation.screens.common.competency

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings

/**
 * The result screen's model of a competency test: the attempts left, the percent, and the best,
 * worst and first competencies the settings allow to show.
 */
class CompetencyResult(
    val id: Int,
    val userId: Int,
    val time: String,
    val title: String,
    val attempts: Int,
    val percent: Int,
    val hasResults: Boolean,
    val best: List<CompetencyResultItem>,
    val worst: List<CompetencyResultItem>,
    val all: List<CompetencyResultItem>,
    val settings: CompetenciesTestSettings?,
    var isFavorite: Boolean
)
