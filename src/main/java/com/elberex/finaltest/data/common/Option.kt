package com.elberex.finaltest.data.common

import com.elberex.core.data.common.QuestionImage
import java.io.Serializable

/** One option of a test question: a text or a picture, and whether it is a right answer. */
interface Option : Serializable {
    val id: Int
    val answer: String?
    val imageAnswer: QuestionImage?
    val isCorrect: Boolean
}
