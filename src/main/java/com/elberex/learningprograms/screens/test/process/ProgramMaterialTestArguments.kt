package com.elberex.learningprograms.screens.test.process

import com.elberex.screens.ScreenArguments

/**
 * Taking the test material materialId of program programId.
 */
class ProgramMaterialTestArguments(val materialId: Int, val programId: Int) : ScreenArguments
