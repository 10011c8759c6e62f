/*
 * Names the four orderings of the competency list and links each to the position of its option in
 * the sort dialog.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import java.util.NoSuchElementException

enum class CompetencyFilter(val index: Int) {
    Worst(0),
    Best(1),
    Alphabet(2),
    AlphabetDesc(3);

    companion object {
        /**
         * Searches the constants one by one and returns the one whose index matches; any value
         * other than 0 to 3 throws NoSuchElementException.
         */
        fun indexOf(index: Int): CompetencyFilter {
            values().forEach {
                if (it.index == index) {
                    return it
                }
            }
            throw NoSuchElementException("Array contains no element matching the predicate.")
        }
    }
}
