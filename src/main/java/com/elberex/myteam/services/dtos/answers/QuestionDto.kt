package com.elberex.myteam.services.dtos.answers

import com.elberex.commonresources.data.api.Image
import com.elberex.core.utils.StringUtils

/**
 * Answer to a task or test question; almost every field is nullable, so consumers must handle
 * absent data.
 */
class QuestionDto(
    val id: Int,
    val type: String?,
    val userId: Int?,
    val question: String?,
    val image: Image?,
    val status: String?,
    val order: Int?,
    val answers: List<AnswerDto>?,
    val comment: String?,
    val createdAt: Long?,
    val reviewDate: Long?,
    val reviewer: ReviewerDto?,
    val task: TaskDto?,
    val fields: List<TaskFieldDto>?,
    val isNew: Int?,
    val isCheckRequiredByManager: Boolean?,
    val user: UserDto?
) {

    /**
     * Status values compared against the raw status string; TYPE values against type.
     */
    companion object {
        /**
         * Тип вопроса "один правильный ответ"
         */
        const val TYPE_MCQ = "mcq"

        /**
         * Тип вопроса - выбор варианта ответа путем выбора подходящей картинки
         */
        const val TYPE_SELECT_IMAGE = "select-image"

        /**
         * Статус вопроса - пользователь дал правильный ответ
         */
        const val STATUS_CORRECT = "correct"

        /**
         * Статус вопроса - пользователь дал неправильный ответ
         */
        const val STATUS_NOT_CORRECT = "not_correct"

        /**
         * Статус вопроса - пользователь не дал ответ
         */
        const val STATUS_NO_ANSWER = "no_answer"

        /**
         * Статус вопроса - пользователь не приступал к вопросу
         */
        const val STATUS_NOT_STARTED = "not_started"

        /**
         * Статус вопроса - пользователь отправил материал, но он проверяется
         */
        const val STATUS_CHECKING = "checking"

        /**
         * Статус вопроса - пользователь не выполнил задание и отправил доработку
         */
        const val STATUS_REFINEMENT = "refinement"

        /**
         * Статус вопроса - пользователь не выполнил задание
         */
        const val STATUS_FAILED = "failed"

        /**
         * Статус аттестации - пользователь выполнил доработку
         */
        const val STATUS_COMPLETED = "completed"
    }

    fun hasImage(): Boolean {
        // Needs both an origin and a non-empty URL; an origin with a null or blank URL counts as
        // no image.
        return image?.origin != null && !StringUtils.isEmpty(this.image.origin?.url.orEmpty())
    }
}
