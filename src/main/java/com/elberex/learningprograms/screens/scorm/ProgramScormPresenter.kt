package com.elberex.learningprograms.screens.scorm

import com.elberex.core.screens.presentation.scorm.ScormPresenter
import javax.inject.Inject

/**
 * SCORM material of a learning program; the SCORM state it reports goes back through the
 * arguments' callback.
 */
class ProgramScormPresenter @Inject constructor() : ScormPresenter()
