package com.elberex.learningprograms.screens.edit_rating

import com.elberex.screens.ScreenArguments

/**
 * Rating editor of a program; isChangeAssessments is true when an existing review is changed.
 */
class EditRatingScreenArguments(
    val rating: Float,
    val programId: Int,
    isChangeAssessments: Boolean
) : ScreenArguments {
    private val changeAssessments = isChangeAssessments

    fun isChangeAssessments() = changeAssessments
}
