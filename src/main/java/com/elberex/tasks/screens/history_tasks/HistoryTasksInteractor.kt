/*
 * Loads pages of task answers from the tasks API and turns each answer into a ComponentData item
 * with status, points, ids, name and creation time. It also groups those items into day sections
 * headed by a relative date, newest day first. It reports connectivity and marks an attempt as
 * checked in the is-new repository. The API, network and time services are resolved from the
 * application assembly when the interactor is built.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DayTimestampComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PointsFromMaxPointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.MetaAnswers
import com.elberex.tasks.services.TasksApiService

import java.util.Calendar

class HistoryTasksInteractor : Interactor() {

    private val tasksApiService =
        BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    private val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    /**
     * Lazy, so the repository is resolved only on the first clearIsNew call.
     */
    private val isNewEntityRepository: IsNewEntityRepository by lazy {
        BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java)
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    /**
     * If the response has no success body, the result is an empty list paired with a default
     * MetaAnswers.
     */
    suspend fun getAnswersByPage(categoryIds: List<Int>, page: Int): Pair<List<ComponentData>, MetaAnswers> {
        val res = tasksApiService.getAnswersByPage(categoryIds.toTypedArray(), page)
        val list = res.success?.answers?.map { attempt ->
            ComponentData().apply {
                // Answer status is mapped to the indicator state
                this += IndicatorComponent(
                    when (attempt.status) {
                        "completed" -> "completed"
                        "failed" -> "failed"
                        "refinement" -> "rejected"
                        "checking" -> "checking"
                        else -> "none"
                    }
                )
                // Points are added only for rating tasks (isRating == 1); missing answer or max
                // points become 0.
                if (attempt.task.isRating == 1) {
                    +PointsFromMaxPointsComponent(
                        attempt.answerPoints ?: 0,
                        attempt.task.maxPoints ?: 0
                    )
                }
                this += IdComponent(id = attempt.id)
                this += TypeIdComponent(typeId = attempt.task.id)
                this += ParentIdComponent(attempt.task.categoryId)
                this += DescriptionComponent(attempt.task.name)
                // createdAt is treated as seconds: getDay multiplies it by 1000, so the day
                // component holds milliseconds while this one keeps the raw value.
                this += TimestampComponent(attempt.createdAt)
                this += DayTimestampComponent(getDay(attempt.createdAt))
                if (attempt.hasStatusChanged == 1) {
                    this += HasStatusChangedComponent
                }
                if (attempt.hasComment == 1) {
                    this += HasCommentComponent
                }
            }
        } ?: emptyList()
        return Pair(list, res.success?.meta ?: MetaAnswers())
    }

    /**
     * Example: time = 90000 gives 90,000,000 ms, which the default-zone calendar then moves back
     * to local midnight of that day. Because the input is whole seconds times 1000, the
     * millisecond field is already zero, so the result is exactly midnight.
     */
    private fun getDay(time: Long): Long {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time * 1000
        calendar.set(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH),
            0, 0, 0
        )
        return calendar.timeInMillis
    }

    /**
     * Items without a day timestamp fall into key 0 and so form the last group. Within each group,
     * items are ordered newest first by TimestampComponent.
     */
    fun splitByTime(list: List<ComponentData>): List<ComponentData> {
        return list
            .groupBy { it[DayTimestampComponent::class.java]?.timeMs ?: 0L }
            .toSortedMap(compareByDescending { it })
            .map { data ->
                ComponentData {
                    // Takes the first item of the unsorted group; every item in the group shares
                    // the same day, so any of them yields the same title date.
                    val time =
                        data.value.first()[TimestampComponent::class.java]?.timeMs ?: 0L
                    this += TitleComponent(getRelativeDate(time))
                    this += IsGroupComponent
                    this += ListComponent(data.value.sortedByDescending { it[TimestampComponent::class.java]?.timeMs ?: 0L })
                }
            }
    }

    /**
     * The argument is passed through unchanged; its formatting depends entirely on
     * ElberexTimeHandler.
     */
    private fun getRelativeDate(timeSec: Long): String {
        return timeHandler.getRelativeDateWithDay(timeSec)
    }

    /**
     * Records attemptId as checked under moduleId with the fixed kind "task".
     */
    suspend fun clearIsNew(moduleId: Int, attemptId: Int) {
        isNewEntityRepository.addIsChecked(moduleId, attemptId, "task")
    }
}
