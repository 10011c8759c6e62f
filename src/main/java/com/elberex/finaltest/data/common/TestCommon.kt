package com.elberex.finaltest.data.common

import com.elberex.core.data.common.TestSettings
import java.util.LinkedList

/** A test: its questions, attempts, time limit (seconds), points per question and settings. */
interface TestCommon {
    val id: Int
    val questions: LinkedList<QuestionCommon>
    val turnsCount: Int
    val timeLimit: Int
    val scores: Int
    val testSettings: TestSettings

    fun getQuestion(id: Int): QuestionCommon?
}
