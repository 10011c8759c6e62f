package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.table.DatabaseTable

/**
 * A program review written offline, kept until it is sent.
 */
@DatabaseTable
class ProgramOfflineReview : ProgramReview()
