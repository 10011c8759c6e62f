/*
 * Database-side model holding only a list of program reviews.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramDatabaseModel(
    val reviews: List<ProgramReview>,
)
