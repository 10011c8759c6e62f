/*
 * Fills one ComponentData from an AnswerDetailResponse by adding components with unary plus inside
 * `with(data)`; the presenter later looks each component up by its class. It adds the limit flag,
 * id, title and a status indicator, where "refinement" becomes "rejected" and any unrecognised
 * status becomes "none". Points, a one-item reviewer list, the review date, the remark and the
 * send date are added only when their conditions hold. A ListComponent of per-field entries is
 * always added last, and nested ComponentData items are built from sibling closures that receive
 * the interactor or the response.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.core.data.CommentComponent
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.toBoolean
import com.elberex.tasks.data.api.response.AnswerDetailResponse

/**
 * Implements `(ComponentData) -> Unit`, so an instance can be passed wherever a ComponentData
 * filling function is expected; it keeps the response and interactor until it is invoked.
 */
internal class HistoryTaskDetailsInteractorGetDetailsClosure2x1(
    private val response: AnswerDetailResponse,
    private val interactor: HistoryTaskDetailsInteractor
) : (ComponentData) -> Unit {

    override fun invoke(data: ComponentData) {
        with(data) {

            // The flag is an integer, and only exactly 1 adds the marker; the presenter hides the
            // again button when the marker is present.
            if (response.answer.task.isAnswersLimitReached == 1) {
                +IsAnswersLimitReachedComponent
            }

            val id = response.answer.task.id
            +IdComponent(id = id)

            // A null task name becomes an empty title rather than leaving the TitleComponent out.
            val title = response.answer.task.name
            +TitleComponent(title = title.orEmpty())

            // Индикатор
            +IndicatorComponent(
                status = when (response.answer.status) {
                    "completed" -> "completed"
                    "failed" -> "failed"
                    "refinement" -> "rejected"
                    "checking" -> "checking"
                    else -> "none"
                }
            )

            // Баллы
            if (response.answer.task.isRating == 1) {
                // Missing values fall back to 0, so a rated task with null answerPoints and
                // maxPoints 10 yields 0 of 10.
                val points = response.answer.answerPoints ?: 0
                val maxPoints = response.answer.task.maxPoints ?: 0

                +PointsFromMaxPointsComponent(
                    earnPoints = points,
                    maxPoints = maxPoints
                )
            }

            // Уведомление о том, что ревьюер удалён
            response.answer.reviewer?.let { reviewer ->
                if (reviewer.isDeleted.toBoolean()) {
                    +CommentsListComponent(items = listOf(ComponentData(HistoryTaskDetailsInteractorGetDetailsClosure2x1x1x1(interactor))))
                } else {

                    // Если без имени, то кто ответил неизвестно
                    if (!reviewer.name.isNullOrEmpty()) {
                        +CommentsListComponent(items = listOf(ComponentData(HistoryTaskDetailsInteractorGetDetailsClosure2x1x1x2(response))))
                    } else {
                        // This branch runs only for a reviewer who is not deleted and has a null
                        // or empty name. Any type other than "admin" or "integration" adds no
                        // CommentsListComponent, so the presenter then receives null reviewers.
                        when (reviewer.type) {
                            "admin" -> {
                                +CommentsListComponent(items = listOf(ComponentData(HistoryTaskDetailsInteractorGetDetailsClosure2x1x1x3(interactor))))
                            }
                            "integration" -> {
                                +CommentsListComponent(items = listOf(ComponentData(HistoryTaskDetailsInteractorGetDetailsClosure2x1x1x4(interactor))))
                            }
                            else -> {
                                // IGNORE
                            }
                        }
                    }
                }
            }

            // Дата проверки
            if (response.answer.reviewDate > 0) {
                +DescriptionComponent(description = interactor.stringProvider.getDateWithTime(response.answer.reviewDate))
            }

            // Замечания
            response.answer.comment?.let { comment ->
                if (comment.isNotEmpty()) {
                    +CommentComponent(comment = comment)
                }
            }

            // Дата отправки ответа
            if (response.answer.createdAt > 0) {
                +StringDateComponent(date = interactor.stringProvider.getYouSendString(response.answer.createdAt))
            }

            // Список вопросов
            val questions = mutableListOf<ComponentData>()
            // One entry per answer field, in response order. An empty fields list still adds an
            // empty ListComponent, which the presenter treats as no data.
            response.answer.fields.forEach { answer ->
                questions += ComponentData(HistoryTaskDetailsInteractorGetDetailsClosure2x1x2x1(answer, interactor))
            }

            +ListComponent(items = questions)
        }
    }
}
