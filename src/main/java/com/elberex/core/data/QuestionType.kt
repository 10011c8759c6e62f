/*
 * Defines seven string keys for question kinds; any raw type string must match one of them
 * exactly, including underscores, to be recognized.
 */
package com.elberex.core.data

class QuestionType {
    companion object {
        const val TYPE_MCQ = "mcq"
        const val TYPE_FILL_GAP = "input_gap"
        const val TYPE_OPEN_QUESTION = "open"
        const val TYPE_SELECT_FROM_LIST = "select_from_list"
        const val TYPE_SELECT_SEQUENCE = "select_sequence"
        const val TYPE_SELECT_IMAGE = "select_image"
        const val TYPE_SELECT_ACCORDANCE = "select_accordance"
    }
}
