package com.elberex.learningprograms.screens.main

import com.elberex.screens.ScreenArguments

/**
 * Arguments of the old learning programs list; it reads none.
 */
class LearningProgramsScreenArguments : ScreenArguments
