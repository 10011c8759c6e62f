package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Stored watch positions of video materials.
 */
@Singleton
class LearningMaterialVideoSettingsProvider @Inject @Throws(SQLException::class) constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramMaterialVideoSettings>(daoProvider, ProgramMaterialVideoSettings::class.java)
