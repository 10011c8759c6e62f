package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

/**
 * The user's answer to one option of an interaction: "1"/"0" for a chosen or left option, or the
 * text placed on a drag-and-drop option.
 */
class InteractionAnswerOption private constructor(val id: Int, val correct: String, @Suppress("UNUSED_PARAMETER") marker: Unit) : Serializable {

    constructor(optionId: Int, userAnswer: String) : this(optionId, userAnswer, Unit)

    constructor(optionId: Int, userAnswer: Boolean) : this(optionId, if (userAnswer) "1" else "0", Unit)
}
