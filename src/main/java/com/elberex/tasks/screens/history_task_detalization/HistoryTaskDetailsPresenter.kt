/*
 * Drives the answer detail screen: each time it is shown with arguments set, it builds a
 * ComponentData on the IO dispatcher and pushes each component to the view, looking them up by
 * class. A load also stores the task id used by the again button and the reviewer remark.
 * Component clicks are routed by their argument string to scrolling the list, opening the image
 * screen, or opening a browser.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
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
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.showMessage
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Besides presenting, it acts as the coroutine scope for loads and as the click listener for list
 * items.
 */
class HistoryTaskDetailsPresenter @Inject constructor() : ListPresenter<TasksRouter, HistoryTaskDetailsView, HistoryTaskDetailsInteractor, HistoryTaskDetalizationArguments>(),
    CoroutineScope, OnComponentClickListener {

    private val job = Job()

    /**
     * Each use combines Main with the shared job, which is cancelled when the presenter is destroyed.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Stays 0 until a load supplies an IdComponent; onAgainClick passes it unchanged, so a tap
     * before that uses 0.
     */
    private var taskId: Int = 0

    private val analyticService: TasksAnalyticService =
        BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val appEventBus =
        BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Keeps the remark from the latest load that had one; a later load without a CommentComponent
     * leaves the old value in place.
     */
    private var reviewerComment: String = ""

    /**
     * Only stores the arguments; loading waits for showed().
     */
    override fun setArguments(arguments: HistoryTaskDetalizationArguments) {
        super.setArguments(arguments)

    }

    override fun viewCreated() {
        super.viewCreated()
        // Content stays hidden until the finally block of reload shows it.
        view.hideContent()
        analyticService.sendAnswersDetailsOpenEvent()
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    override fun showed() {
        super.showed()
        arguments?.let {
            // Runs on every showed(), so returning to the screen loads again; nothing is loaded
            // while arguments are null.
            reload()
        }
    }

    private fun reload() {
        launch(coroutineContext) {
            try {
                view.fadeInProgress()
                // The component tree is built off the main thread; anything it throws resumes here
                // and reaches the catch below.
                val data = withContext(Dispatchers.IO, HistoryTaskDetailsPresenterReloadDataClosure1x1(this@HistoryTaskDetailsPresenter))
                (data.data[ListComponent::class.java] as? ListComponent)?.items?.let { items ->
                    if (items.isNotEmpty()) {

                        view.setData(items = items)

                        // Кнопка снова
                        if (data.data[IsAnswersLimitReachedComponent::class.java] is IsAnswersLimitReachedComponent) {
                            // The marker's presence means the answer limit was reached, so
                            // retrying is not offered.
                            view.hideAgainButton()
                        } else {
                            view.showAgainButton()
                        }

                        // Заголовок
                        (data.data[TitleComponent::class.java] as? TitleComponent)?.let { component ->
                            view.setTitle(component.title)
                        }

                        // Статус
                        (data.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status?.let { status ->
                            view.setStatus(status)
                        }

                        // Дата проверки
                        val reviewers = (data.data[CommentsListComponent::class.java] as? CommentsListComponent)?.items
                        // Both values may be null: reviewers when no CommentsListComponent was
                        // added, and date when the review date was not positive.
                        view.setReviewers(
                            reviewersList = reviewers,
                            date = (data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                        )

                        // Ответ отправлен
                        view.setSendLabelText((data.data[StringDateComponent::class.java] as? StringDateComponent)?.date)

                        // Замечание
                        (data.data[CommentComponent::class.java] as? CommentComponent)?.comment?.let { comment ->
                            view.setComment(comment)
                            reviewerComment = comment
                        }

                        // Для выполненной задачи показываю заработанные баллы, иначе максимальные
                        val isSuccess = (data.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status == "completed"

                        (data.data[PointsFromMaxPointsComponent::class.java] as? PointsFromMaxPointsComponent)?.let { value ->

                            if (isSuccess && value.earnPoints == 0){
                                // A completed answer that earned 0 shows no points.
                                view.hidePoints()
                            } else {
                                // For example, with earnPoints 5 and maxPoints 10, a completed
                                // answer shows 5 as earned, while any other status shows 10 as not
                                // earned.
                                view.setPoints(
                                    count = if (isSuccess) {
                                        value.earnPoints
                                    } else {
                                        value.maxPoints
                                    },
                                    earned = isSuccess
                                )
                            }

                        } ?: run {
                            // Reached when the task is not rated, so no points component exists.
                            view.hidePoints()
                        }

                        // Присваиваю номер задачи
                        (data.data[IdComponent::class.java] as? IdComponent)?.let { id ->
                            taskId = id.id
                        }
                    } else {
                        // An empty field list clears the rows and leaves every other view field
                        // and taskId untouched.
                        view.setData(emptyList())
                    }
                } ?: run {
                    view.setData(emptyList())
                }
            } catch (ex: Throwable) {
                // Any failure, including one from the view calls above, clears the list and shows
                // an error message.
                ex.printStackTrace()
                view.setData(emptyList())
                view.showMessage(CommonMessage.error(ex))
            } finally {
                // Runs on success, on empty data and on failure alike, so progress always ends and
                // the content becomes visible.
                view.fadeOutProgress()
                view.showContent()
            }
        }
    }

    fun onAgainClick() {
        analyticService.sendRunTaskAgainFromHistoryEvent()
        // Always starts a fresh run with a null attemptId.
        router.startTaskProcessScreenFromAnswersDetails(
            id = taskId,
            attemptId = null
        )
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A null argument or an unrecognised action string does nothing.
        argument?.let {
            when (it) {
                "action_scroll_back" -> {
                    (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { place ->
                        view.scrollToAnswer(place.position)
                    }
                }
                "action_image" -> {
                    (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let { imageUrl ->
                        router.startImageScreen(Image(imageUrl))
                    }
                }
                "action_file" -> {
                    // The description may be null and is passed to openBrowser as is.
                    view.openBrowser((item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description)
                }
                "action_scroll_back_user_comment" -> {
                    (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { place ->
                        view.scrollToUserComment(place.position)
                    }
                }
            }
        }
    }
}
