package com.elberex.finaltest.screens.common_test

import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.finaltest.data.common.TestCommon
import com.elberex.screens.types.base.interactor.Interactor

/**
 * What taking a test needs from its storage: the test, counting an attempt, and starting and
 * ending a session with the user's answers per question id.
 */
abstract class CommonTestInteractor : Interactor() {

    abstract fun getTest(testId: Int): TestCommon

    /** The number of the attempt being started. */
    abstract fun incrementTurnsCount(testID: Int): Int

    abstract fun startSession(testID: Int)

    /** Ends the session once: the results are saved when [save], then [listener] is told. */
    abstract fun endSessionOnce(
        save: Boolean,
        test: TestCommon,
        userAnswers: Map<Int, List<McqOptionItem>>,
        currentTurn: Int,
        listener: OnEndSessionListener
    )

    abstract fun endSession(test: TestCommon, userAnswers: Map<Int, List<McqOptionItem>>, currentTurn: Int)
}
