package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.certification.data.Question

/** A competency test's answered questions, for the answers screens. */
class CompetencyAnswers(val name: String, val questions: List<Question<*>>)
