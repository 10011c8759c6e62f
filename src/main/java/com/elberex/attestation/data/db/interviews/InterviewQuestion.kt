/*
 * Stores one question of an Interview in "interview_questions", with a foreign key to the parent
 * interview. Its answer options are written into a single column as one serialized LinkedList of
 * InterviewOption. The DTO constructor fills the row from server data. The helpers turn options
 * into McqOptionItem answer slots and decide, from maps keyed by question id, whether the user has
 * answered.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.core.data.attestation.QuestionDTO
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

@DatabaseTable(tableName = "interview_questions")
class InterviewQuestion {

    constructor()

    /**
     * The DTO sends integer flags, so only the value 1 sets isCommentAvailable or
     * isMultipleAnswers, and 0 or null leaves them false. Options keep the DTO's order.
     */
    constructor(dto: QuestionDTO, parent: Interview) {
        id = dto.id ?: 0
        image = dto.image ?: QuestionImage()
        question = dto.question ?: ""
        interview = parent
        isCommentAvailable = dto.isCommentAvailable == 1
        isMultipleAnswers = dto.isMultipleAnswers == 1
        options = LinkedList()
        dto.options?.forEach {
            options.add(InterviewOption(it));
        }
        order = dto.order ?: 0
    }

    /**
     * Works on the list passed in, not on this question's own options. Each item copies the
     * option's id and answer text and starts unselected.
     */
    fun formMcqOptions(options: List<InterviewOption>): List<McqOptionItem> {
        val items: MutableList<McqOptionItem> = LinkedList()
        for (option in options) {
            val item = McqOptionItem()
            item.question = option.answer
            item.id = option.id
            item.userAnswer = false
            items.add(item)
        }
        return items
    }

    /**
     * First looks for any selected item stored under this question's id. Failing that, the
     * question counts as answered only when it has no options and has a non-empty comment. For
     * example, with no options and comments[id] = "text" the result is true, while a question that
     * has options but no selection returns false even if it has a comment.
     */
    fun isQuestionAnswered(answers: Map<Int, List<McqOptionItem>>, comments: Map<Int, String>): Boolean {
        if (answers.containsKey(id)) {
            for (answer in answers[id] ?: emptyList()) {
                if (answer.userAnswer) {
                    return true
                }
            }
        }
        return options.isEmpty() && comments.containsKey(id) && !StringUtils.isEmpty(comments[id])
    }

    @DatabaseField(id = true)
    var id = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image = QuestionImage()

    @DatabaseField
    var question: String = ""

    @DatabaseField
    var isCommentAvailable = false

    @DatabaseField
    var isMultipleAnswers = false

    /**
     * Only the interview's id is written, to column interview_id. A loaded question therefore
     * holds an Interview with just its id set.
     */
    @DatabaseField(columnName = InterviewQuestion.COLUMN_INTERVIEW_ID, foreign = true)
    var interview = Interview()

    /**
     * The whole list is stored as one serialized value, so InterviewOption must be Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var options: LinkedList<InterviewOption> = LinkedList()

    @DatabaseField
    var order = 0

    companion object {
        const val COLUMN_INTERVIEW_ID: String = "interview_id"
    }
}
