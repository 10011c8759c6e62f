/*
 * Request body listing the competency test ids sent to competencies/tests/clear-is-new.
 */
package com.elberex.core.features.is_new.data.network

class CompetenciesIsNewPostDto(
    val tests: List<Int>
)
