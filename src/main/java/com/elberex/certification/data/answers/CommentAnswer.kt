/*
 * Free-text answer that can also carry attached files and a list of file errors. isCorrect needs a
 * non-empty answer and the isCorrectAnswer flag.
 */
package com.elberex.certification.data.answers

import com.elberex.core.utils.StringUtils

class CommentAnswer(
    val id: Int,
    val title: String?,
    val hint: String?,
    val isExpanded: Boolean = false,
    var userAnswer: String? = null,
    var adminComment: String? = null,
    val isCorrectAnswer: Boolean = false,
    val isFileAvailable: Boolean = false,
    val isFileRequired: Boolean = false,
    files: List<FileItem> = emptyList()
) : ToggleAnswer {

    /**
     * Copies the constructor list into a mutable list so files can be added or removed later.
     */
    val files = files.toMutableList()

    val errors: MutableList<FileError> = mutableListOf()

    override var isSelected: Boolean = false
    var error: Boolean = false

    val userAnswerTrimmed get() = userAnswer?.trim() ?: ""

    override val isCorrectVariant: Boolean get() = isCorrectAnswer

    override fun isCorrect(): Boolean {
        return !StringUtils.isEmpty(userAnswer) && isCorrectAnswer
    }

    override fun isAnswered(): Boolean {
        // For example, "  ok " with isExpanded true, isFileRequired true, one file and no errors
        // counts as answered, while "   " never does because it trims to empty.
        return userAnswerTrimmed.isNotEmpty() &&
                isExpanded &&
                (!isFileRequired || files.isNotEmpty()) &&
                errors.isEmpty()
    }

    class FileError(
        val id: Int
    )

}
