/*
 * Combines the remote tasks API with two local tables, one for tasks and one for their fields, so
 * tasks can be listed, opened, answered and validated, with stored rows used when a network call
 * throws. Every DTO passes through TaskTable before becoming a TaskModel, so API tasks and stored
 * tasks share one mapping. A task's saving date from the local table decides whether its model is
 * marked offline. Server errors become CodeException, or SendFieldErrorThrowable when the error
 * log names rejected fields. The delete methods always clear both tables together.
 */
package com.elberex.tasks.data.repository

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_api.data.model.ImageModel
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.toBoolean
import com.elberex.core.paging.PagedSource
import com.elberex.core.services.CodeException
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswerDetailsDto
import com.elberex.tasks.data.api.response.AnswerDetailsFieldDto
import com.elberex.tasks.data.api.response.AnswerPostDto
import com.elberex.tasks.data.api.response.GeoLocationPostDto
import com.elberex.tasks.data.api.response.LocationPostDto
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.data.api.response.TaskResponseDto
import com.elberex.tasks.data.db.providers.TasksFieldProvider
import com.elberex.tasks.data.db.providers.TasksProvider
import com.elberex.tasks.data.db.tables.TaskFieldTable
import com.elberex.tasks.data.db.tables.TaskTable
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.data.model.TaskAnswerModel
import com.elberex.tasks.data.model.TaskModel
import com.elberex.tasks.services.TasksApiService
import kotlinx.coroutines.flow.Flow

class TaskRepository internal constructor(
    private val api: TasksApiService,
    private val dbTasks: TasksProvider,
    private val dbTasksFields: TasksFieldProvider,
) {
    /**
     * Paging starts at key 1. A successful page has no fields per task, and its next key comes
     * from the API's pagination. If anything throws, one page of every stored task is returned,
     * newest saving date first, with the throwable attached. The fallback is not filtered by
     * categoryIds.
     */
    fun getPageFlow(categoryIds: List<Int>): Flow<PagedSource.ResultPage<Int, TaskModel>> = PagedSource(1) { pageIndex: Int ->
        try {
            val response = api.getTasksByPage(categoryIds.toTypedArray(), pageIndex)
            val list = mutableListOf<TaskModel>()
            // Saving dates are read in one lookup for the whole page. Ids with no stored row get
            // 0, which toModel treats as not offline. For example, a stored date of 500 gives
            // Offline(500), while an unstored task gets offline = null.
            val saveDates = dbTasks.getSaveDateById(response.success.tasks.map { it.id })
            list.addAll(response.success.tasks.map { taskDto ->
                val saveDate = saveDates[taskDto.id] ?: 0
                val table = taskDto.toTable(saveDate)

                table.toModel(emptyList())
            })
            // A missing pagination block gives a null next key, which makes this the last page.
            val nextPage = response.success.meta.pagination?.nextPage()

            PagedSource.Page(list, nextPage, null)
        } catch (throwable: Throwable) {
            // Network failed: fall back to the locally stored tasks
            val tasksDb = dbTasks.list
                .sortedByDescending { it.savingDate }
                .map {
                    // This overwrites categoryId on each stored row before mapping, so every
                    // fallback task reports category 0.
                    it.categoryId = 0
                    it.toModel(emptyList())
                }

            // No next key is given, so paging stops after the fallback page.
            PagedSource.Page(tasksDb, null, null, throwable)
        }
    }.getFlow()

    suspend fun getTask(id: Int, multipleDraftEnabled: Boolean): TaskModel {
        // The stored row is read before the network call so its saving date can be kept and used
        // as the fallback.
        val taskFromDb = dbTasks.getTask(id)

        try {
            val response = api.getTaskById(id)
            // An error in the response takes priority over success. A missing error code becomes
            // 0.
            response.error?.let { throw CodeException(it.code ?: 0, it.message) }
            // A response with no task throws here and is caught below like any network failure.
            val task = (response.success as TaskResponseDto?)?.task ?: throw IllegalStateException()
            // An existing saving date is kept. Otherwise the current Unix time in seconds is used,
            // for example 1_000_000 ms becomes 1000.
            val taskDb = task.toTable(taskFromDb?.savingDate ?: (System.currentTimeMillis() / 1000).toInt())
            val fieldsDb = task.fields?.map {
                TaskFieldTable(task.id, it)
            } ?: emptyList()
            // When this is false nothing is written, but the returned model is still marked
            // offline because the saving date above is always positive.
            if (multipleDraftEnabled) {
                dbTasks.insertOrUpdate(taskDb)
                dbTasksFields.addList(fieldsDb)
            }

            // Fields whose type has no mapping come back null and are dropped.
            return taskDb.toModel(fieldsDb.mapNotNull { it.toModel() })
        } catch (e: Throwable) {
            // Any failure falls through to the locally stored task; with none stored it is passed on
            if (taskFromDb == null) throw e
        }
        // This is reached only when the network path threw and a stored task exists. The fields
        // are then read from the local field table.
        val fieldsDb = dbTasksFields.getListByTaskId(id)
        val fields = fieldsDb.mapNotNull { it.toModel() }
        // taskFromDb cannot be null here, because the catch rethrows in that case.
        return taskFromDb?.toModel(fields) ?: throw IllegalStateException()
    }

    fun deleteTasks(ids: List<Int>) {
        // The second argument names the column matched against the ids: "id" for tasks and
        // "task_id" for fields.
        dbTasks.deleteListByIds(ids, "id")
        dbTasksFields.deleteListByIds(ids, "task_id")
    }

    fun deleteAllTasks() {
        dbTasks.deleteAll()
        dbTasksFields.deleteAll()
    }

    /**
     * There is no local fallback here; any API error or missing answer throws.
     */
    suspend fun getAnswers(attemptId: Int): TaskAnswerModel {
        val response = api.getAnswersDetails(attemptId)
        response.error?.let { throw CodeException(it.code ?: 0, it.message) }
        val answerDto = (response.success as AnswerDetailResponse?)?.answer ?: throw IllegalStateException()
        // A saving date of 0 keeps the nested task from being marked offline.
        val task = answerDto.task.toTable(0)
        return answerDto.toModel(task.toModel(emptyList()))
    }

    /**
     * Only a missing task in a successful response gives null; every error response throws.
     */
    suspend fun sendAnswer(taskId: Int, attemptId: Int?, answers: List<TaskAnswerModel.Field.Input>, location: TaskAnswerModel.Geolocation?): TaskModel? {
        val res = api.sendAnswers(taskId, attemptId, answers.map { it.toPostDto() }, location?.toPostDto())
        res.error?.let { error ->
            // Ids of the rejected fields come in log["answers"]
            val ids = ((error.log as? Map<*, *>)?.get("answers") as? List<*>)?.mapNotNull { ((it as? Map<*, *>)?.get("id"))?.toString()?.toDoubleOrNull()?.toInt() }
            // Each log entry's "id" goes through String and Double before Int, so 12, 12.0 and
            // "12" all become 12. Entries without a parseable id are skipped. If none remain, a
            // plain CodeException is thrown.
            if (!ids.isNullOrEmpty()) {
                throw SendFieldErrorThrowable(error.code ?: 0, error.message, ids)
            } else {
                throw CodeException(error.code ?: 0, error.message)
            }
        }
        return (res.success as TaskResponseDto?)?.task?.toTable(0)?.toModel(emptyList())
    }

    /**
     * This builds a fresh TaskTable. A null DTO value keeps TaskTable's default, not a previously
     * stored value. The image is always replaced and becomes null when the DTO has none.
     */
    private fun TaskDto.toTable(saveDate: Int): TaskTable {
        return TaskTable().also {
            it.id = id
            it.categoryId = categoryId ?: it.categoryId
            it.title = name ?: it.title
            it.description = description ?: it.description
            it.isNew = isNew.toBoolean()
            it.answersLimitType = answersLimitType ?: it.answersLimitType
            it.isAnswersLimitReached = isAnswersLimitReached?.toBoolean() ?: it.isAnswersLimitReached
            it.answersCount = answersCount ?: it.answersCount
            it.answersLimit = answersLimit ?: it.answersLimit
            it.isCheckRequired = isCheckRequired?.toBoolean() ?: it.isCheckRequired
            it.submitForReviewText = submitForReviewText ?: it.submitForReviewText
            it.successfulCompletionText = successfulCompletionText ?: it.successfulCompletionText
            it.image = image?.let { imageDto -> ImageModel(imageDto) }
            it.isFavorite = isFavorite.toBoolean()
            it.isGeolocationWhenStarting = isGeolocationWhenStarting?.toBoolean() ?: it.isGeolocationWhenStarting
            it.isGeolocationWhenSending = isGeolocationWhenSending?.toBoolean() ?: it.isGeolocationWhenSending
            it.isRequiredSendingGeolocation = isRequiredSendingGeolocation?.toBoolean() ?: it.isRequiredSendingGeolocation
            it.maxPoints = maxPoints ?: it.maxPoints
            it.isRating = isRating.toBoolean()

            it.savingDate = saveDate
        }
    }

    /**
     * A review comment exists only when the comment text is non-null. Its id is always 0. A
     * missing reviewer becomes a deleted-user placeholder, and an unknown reviewer type maps to
     * admin. Points exist only when the task has points, with a missing answer score counted as 0.
     * An unrecognised status maps to ASSIGNED.
     */
    private fun AnswerDetailsDto.toModel(task: TaskModel) = TaskAnswerModel(
        task = task,
        fields = fields.map { it.toModel() },
        comment = comment?.let {
            TaskAnswerModel.Comment(
                id = 0, text = it, date = reviewDate.toInt(),
                user = reviewer?.let { reviewer ->
                    TaskAnswerModel.Comment.User(
                        id = reviewer.id, type = when (reviewer.type) {
                            "admin" -> TaskAnswerModel.Comment.User.Type.TypeAdmin
                            "integration" -> TaskAnswerModel.Comment.User.Type.TypeIntegration
                            "manager" -> TaskAnswerModel.Comment.User.Type.TypeManager
                            else -> TaskAnswerModel.Comment.User.Type.TypeAdmin
                        },
                        avatar = reviewer.avatar?.let { avatar -> ImageModel(FileModel(avatar.url.orEmpty(), avatar.size)) }, name = reviewer.name.orEmpty()
                    )
                } ?: TaskAnswerModel.Comment.User(
                    id = 0, type = TaskAnswerModel.Comment.User.Type.TypeDeleted, avatar = null, name = ""
                )
            )
        },
        points = task.points?.let { TaskAnswerModel.Points(answerPoints ?: 0, it.max) },
        status = TaskAnswerModel.Status(
            when (status) {
                "completed" -> StatusMaterial.SUCCESS
                "failed" -> StatusMaterial.FAILURE
                "refinement" -> StatusMaterial.IN_PROGRESS
                "checking" -> StatusMaterial.ON_CHECKING
                else -> StatusMaterial.ASSIGNED
            }
        )
    )

    /**
     * An unknown field type gives a null value. File fields default missing coordinates and time
     * to 0. Per-field reviewer comments map an unknown user type to deleted, not admin.
     */
    private fun AnswerDetailsFieldDto.toModel(): TaskAnswerModel.Field {
        return TaskAnswerModel.Field(
            id = id,
            value = when (type) {
                "file", "image" -> TaskAnswerModel.Field.Input.File(
                    id = id,
                    url = value.orEmpty(),
                    token = pathToken.orEmpty(),
                    size = fileSize ?: 0L,
                    location = geolocation?.let { l ->
                        TaskAnswerModel.Field.Input.File.Geolocation(l.lat ?: 0.0, l.lng ?: 0.0, l.time?.toInt() ?: 0)
                    }
                )
                "text", "email", "phone", "datetime", "number" -> TaskAnswerModel.Field.Input.Text(id, value.orEmpty())
                "multiple_choice" -> {
                    val options = options?.associateBy { it.id }.orEmpty()
                    TaskAnswerModel.Field.Input.Chooser(
                        id = id,
                        values = optionIds?.map {
                            // Each chosen option carries only its id.
                            TaskAnswerModel.Field.Input.Chooser.Option(it)
                        }.orEmpty(),
                        comment = comment
                    )
                }
                else -> null
            },
            comments = reviewerComments?.map { dto ->
                TaskAnswerModel.Comment(
                    id = dto.id, date = dto.sendTime.toInt(), text = dto.text, user = TaskAnswerModel.Comment.User(
                        id = dto.user.id, type = when (dto.user.type) {
                            "admin" -> TaskAnswerModel.Comment.User.Type.TypeAdmin
                            "integration" -> TaskAnswerModel.Comment.User.Type.TypeIntegration
                            "manager" -> TaskAnswerModel.Comment.User.Type.TypeManager
                            else -> TaskAnswerModel.Comment.User.Type.TypeDeleted
                        }, avatar = dto.user.avatar?.let { avatar -> ImageModel(FileModel(avatar.url.orEmpty(), avatar.size)) }, name = dto.user.name.orEmpty()
                    )
                )
            }.orEmpty()
        )
    }

    /**
     * The completion type is chosen in this order. A reached limit with a type other than "none"
     * gives Limit, so "week" gives Week and any unrecognised type gives Month. Otherwise a
     * required check gives Check, and anything else gives Success. Retry is allowed only while the
     * limit is not reached, so a reached limit with type "none" gives Check or Success with retry
     * = false. Points start at 0 earned out of maxPoints and exist only for rating tasks.
     */
    private fun TaskTable.toModel(fields: List<FieldModel>): TaskModel {
        return TaskModel(
            id = id,
            categoryId = categoryId,
            name = title,
            description = description,
            image = image?.takeIf { !it.isEmpty() },
            points = if (isRating) TaskModel.Points(0, maxPoints) else null,
            geolocation = if (isRequiredSendingGeolocation) TaskModel.Geolocation(isGeolocationWhenStarting, isGeolocationWhenSending) else null,
            isLimitReached = isAnswersLimitReached,
            completion = if (isAnswersLimitReached && answersLimitType != "none") TaskModel.Completion.Limit(
                when (answersLimitType) {
                    "day" -> TaskModel.Completion.Limit.Type.Day
                    "week" -> TaskModel.Completion.Limit.Type.Week
                    "month" -> TaskModel.Completion.Limit.Type.Month
                    else -> TaskModel.Completion.Limit.Type.Month
                }
            )
            else if (isCheckRequired) {
                TaskModel.Completion.Check(submitForReviewText, retry = !isAnswersLimitReached)
            } else {
                TaskModel.Completion.Success(successfulCompletionText, retry = !isAnswersLimitReached)
            },
            isNew = isNew,
            isFavorite = isFavorite,
            fields = fields,
            offline = savingDate.takeIf { it > 0 }?.let {
                // A saving date of 0 or less means the task is not offline.
                TaskModel.Offline(it)
            }
        )
    }

    /**
     * An unknown type returns null through the elvis return, and callers drop such fields with
     * mapNotNull.
     */
    private fun TaskFieldTable.toModel(): FieldModel? {
        return FieldModel(
            id = id,
            type = when (type) {
                "file" -> FieldModel.Type.File(id, FieldModel.Type.File.Format.All, isCompileGeolocation, isCameraOnly)
                "image" -> FieldModel.Type.File(id, FieldModel.Type.File.Format.Image, isCompileGeolocation, isCameraOnly)
                "text" -> FieldModel.Type.Text(id, FieldModel.Type.Text.Format.Text, isScanAvailable)
                "email" -> FieldModel.Type.Text(id, FieldModel.Type.Text.Format.Email, isScanAvailable)
                "phone" -> FieldModel.Type.Text(id, FieldModel.Type.Text.Format.Phone, isScanAvailable)
                "datetime" -> FieldModel.Type.Text(id, FieldModel.Type.Text.Format.Date, isScanAvailable)
                "number" -> FieldModel.Type.Text(id, FieldModel.Type.Text.Format.Number, isScanAvailable)
                "multiple_choice" -> FieldModel.Type.Chooser(
                    id = id,
                    options = options?.map { FieldModel.Type.Chooser.Option(it.id, it.answer) }.orEmpty(),
                    multiple = isMultipleChoiceAllowed,
                    dropDown = displayAsDropdown,
                    hasComment = isCommentAllowed
                )
                else -> null
            } ?: return null,
            order = order,
            name = question,
            hint = hint,
            isRequired = isRequired
        )
    }

    /**
     * The time is sent as a Long. Each location is included only when present.
     */
    private fun TaskAnswerModel.Geolocation.toPostDto(): GeoLocationPostDto {
        return GeoLocationPostDto(
            time.toLong(),
            startLocation?.let { LocationPostDto(it.lat, it.lng) },
            sendLocation?.let { LocationPostDto(it.lat, it.lng) }
        )
    }

    /**
     * The when covers the three input kinds. A file answer sends its token and size, plus
     * coordinates and time only when it has a location.
     */
    private fun TaskAnswerModel.Field.Input.toPostDto(): AnswerPostDto {
        return when (this) {
            is TaskAnswerModel.Field.Input.Chooser -> AnswerPostDto(
                id,
                optionIds = values.map { it.id },
                comment = comment
            )
            is TaskAnswerModel.Field.Input.File -> AnswerPostDto(
                id, token, size,
                geolocation = location?.let { LocationPostDto(it.lat, it.lng) },
                time = location?.time?.toLong()
            )
            is TaskAnswerModel.Field.Input.Text -> AnswerPostDto(
                id, value
            )
        }
    }

    /**
     * This returns true or throws; it never returns false.
     */
    @Throws(CodeException::class)
    suspend fun isFieldValid(taskId: Int, fieldId: Int, value: String): Boolean {
        api.validateField(taskId, fieldId, value).error?.let {
            throw CodeException(it.code, it.message)
        }
        return true
    }

    suspend fun getTime(): Int {
        // Gives 0 when the response has no success body or no timestamp.
        return api.getTimeInMillis().success?.timestamp?.toInt() ?: 0
    }

    fun clearLocalTasks() {
        dbTasks.deleteAll()
        dbTasksFields.deleteAll()
    }

    /**
     * Carries the ids of the rejected fields taken from the error log, so a caller can point at
     * those fields.
     */
    class SendFieldErrorThrowable(code: Int, message: String?, val errorIds: List<Int>) : CodeException(code, message)
}
