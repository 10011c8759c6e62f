package com.elberex.finaltest.data.common

import com.elberex.core.data.common.QuestionImage
import java.util.LinkedList

/** A question of a test: its text or picture, its options in order, its type and recommendation. */
interface QuestionCommon {
    var id: Int
    var image: QuestionImage
    var question: String?
    var options: LinkedList<Option>
    var type: String?
    var order: Int
    var recommendation: String?
}
