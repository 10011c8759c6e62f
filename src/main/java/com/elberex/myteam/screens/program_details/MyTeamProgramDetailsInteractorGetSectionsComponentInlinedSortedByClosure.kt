/*
 * Supplies a comparator that sorts section DTOs in ascending order of their order value.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.learningprograms.data.api.response.SectionDto

import kotlin.comparisons.compareValues

// Orders sections by their order value
class MyTeamProgramDetailsInteractorGetSectionsComponentInlinedSortedByClosure : Comparator<SectionDto> {
    /**
     * For example, orders 1 and 3 give a negative result, so the section with order 1 sorts first.
     */
    override fun compare(a: SectionDto, b: SectionDto): Int = compareValues(a.order, b.order)
}
