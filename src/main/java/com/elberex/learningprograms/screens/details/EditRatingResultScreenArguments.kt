package com.elberex.learningprograms.screens.details

import com.elberex.screens.ResultScreenArguments

/**
 * Result of the rating editor handed back to the program details screen.
 */
class EditRatingResultScreenArguments(val isChangeAssessment: Boolean) : ResultScreenArguments()
