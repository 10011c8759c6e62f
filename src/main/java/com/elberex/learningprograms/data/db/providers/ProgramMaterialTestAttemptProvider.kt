package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Offline attempts of test materials.
 */
@Singleton
class ProgramMaterialTestAttemptProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgramTestAttempt>(daoProvider, LearningProgramTestAttempt::class.java)
