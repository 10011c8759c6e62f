package com.elberex.learningprograms.data.api.response

/**
 * A test in progress that may still be improved, with the passing percent of its program.
 */
class TestSimple(
    val idTest: Int,
    val idLearningProgram: Int,
    val percentPassingLearningProgram: Int
)
