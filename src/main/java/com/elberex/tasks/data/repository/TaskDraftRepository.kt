/*
 * Keeps in-progress task drafts in two database providers, one for draft rows and one for their
 * answer rows, and keeps answer files on disk in step through a file provider. A single draft is
 * read back with its answers mapped to TaskDraftModel, while list reads return drafts with empty
 * answer lists. Saving a file answer deletes the file stored earlier for the same draft and answer
 * before storing the new one. Deletions collect file paths from answer rows and pass them to the
 * file provider. Creating a draft sets deleteAt to the end of the local day DAYS_FOR_STORE days
 * ahead.
 */
package com.elberex.tasks.data.repository

import com.elberex.tasks.data.db.providers.TasksAnswerDraftProvider
import com.elberex.tasks.data.db.providers.TasksDraftProvider
import com.elberex.tasks.data.db.tables.TaskAnswerDraftTable
import com.elberex.tasks.data.db.tables.TaskDraftTable
import com.elberex.tasks.data.model.TaskDraftModel
import com.elberex.tasks.providers.TaskDraftFileProvider
import java.sql.SQLException
import java.util.TimeZone

class TaskDraftRepository internal constructor(
    private val answersDb: TasksAnswerDraftProvider,
    private val draftsDb: TasksDraftProvider,
    private val draftFileProvider: TaskDraftFileProvider
) {

    companion object {
        /**
         * Number of days that createDraft adds to the current time before rounding deleteAt to the
         * end of that local day.
         */
        const val DAYS_FOR_STORE = 7
    }

    /**
     * Answers are fetched and mapped first. The !! on the draft row throws NullPointerException
     * when no draft exists for draftId.
     */
    suspend fun getDraft(draftId: Int): TaskDraftModel {
        val draftData = draftsDb.getObject(draftId)
        val draftAnswers = answersDb.getListByDraftTaskId(draftId).map { taskAnswerDraft ->
            taskAnswerDraft.toModel()
        }

        return draftData!!.toModel(draftAnswers)
    }

    @Throws(SQLException::class)
    suspend fun getDraftList(): List<TaskDraftModel> {
        // Ids read from the answers table are handed to the drafts provider, which picks the
        // drafts returned.
        val taskIds = answersDb.getDraftIds()
        // Answers are not loaded here, and the result is sorted newest createdAt first.
        return draftsDb.getAvailableList(taskIds)
            .map{ it.toModel(emptyList()) }.sortedByDescending { it.createdAt }
    }

    fun getDraftListByTaskId(id: Int): List<TaskDraftModel> {
        // Every model gets an empty answer list and keeps the order the provider returns.
        return draftsDb.getListByTaskId(id)
            .map { it.toModel(emptyList()) }
    }

    suspend fun addField(
        draftId: Int,
        answerId: Int,
        name: String?,
        type: TaskDraftModel.Answer.Type?,
        input: TaskDraftModel.Answer.Input?
    ) {

        // Only file inputs trigger this: the file of the existing answer with the same draftId and
        // answerId is removed, so replacing a file does not leave the old copy on disk.
        if (input is TaskDraftModel.Answer.Input.File) {
            answersDb.getAnswer(draftId, answerId)?.filePath?.let { filePath ->
                draftFileProvider.deleteFile(filePath)
            }
        }

        // A fresh row is built on each call, and only the fields of the given input kind are set.
        // A null input stores just the title, ids and type.
        val draftAnswer = TaskAnswerDraftTable().apply {
            if (input is TaskDraftModel.Answer.Input.Chooser) {
                this.chooserOptions = input.values.toIntArray()
                this.chooserComment = input.comment
            } else if (input is TaskDraftModel.Answer.Input.File) {
                // The path returned by the file provider is saved, not the caller's input.path.
                this.filePath = draftFileProvider.storeFile(input.path)
                this.fileName = input.name
                this.fileSize = input.size
                this.fileTime = input.location?.time
                this.fileLat = input.location?.lat
                this.fileLng = input.location?.lng
            } else if (input is TaskDraftModel.Answer.Input.Text) {
                this.value = input.value
            }
            // A null name is stored as an empty string.
            this.title = name.orEmpty()
            this.draftId = draftId
            this.answerId = answerId
            // toDbType throws NoWhenBranchMatchedException when type is null, so a type is
            // required even though the parameter is nullable.
            this.type = type.toDbType()
        }

        answersDb.insertOrUpdate(draftAnswer)
    }

    suspend fun removeField(draftId: Int, fieldId: Int) {
        val answer =
            answersDb.getAnswer(draftId, fieldId)

        // Nothing happens when no answer matches. Otherwise the file is deleted before the row
        // that names it.
        answer?.let {
            answer.filePath?.let { draftFileProvider.deleteFile(it) }
            answersDb.deleteObject(answer.id)
        }

    }

    suspend fun deleteDraft(draftId: Int) {
        draftsDb.deleteObject(draftId)

        // Paths are read before the answer rows are deleted, because once the rows are gone their
        // paths can no longer be read.
        val fileList = answersDb.getFileList(listOf(draftId))
        answersDb.deleteByDraftId(listOf(draftId))

        // The provider receives only the collected paths and decides what to remove.
        draftFileProvider.deleteUselessFiles(fileList)
    }

    suspend fun deleteOutdatedDrafts() {
        // deleteOutdated gets the draft ids that have answers and returns the ids it removed.
        // Those ids drive the answer and file cleanup below.
        val outdatedIds = draftsDb.deleteOutdated(
            answersDb.getDraftIds()
        )
        val fileList: List<String> = answersDb.getFileList(outdatedIds)

        // Answer rows are matched on their draft_task_id column.
        answersDb.deleteListByIds(outdatedIds, "draft_task_id")
        draftFileProvider.deleteUselessFiles(fileList)
    }

    suspend fun clearDrafts() {
        draftsDb.deleteAll()
        answersDb.deleteAll()
        // An empty list is passed after all rows are gone, so no paths are supplied.
        draftFileProvider.deleteUselessFiles(ArrayList())
    }

    suspend fun createDraft(id: Int, name: String?, startLocation: TaskDraftModel.Geolocation?): TaskDraftModel {
        val draft = TaskDraftTable().apply {
            this.taskId = id
            this.title = name.orEmpty()
            startLocation?.let {
                this.latitude = startLocation.lat
                this.longitude = startLocation.lng
                this.startTime = startLocation.time
            }
            // createdAt is whole seconds since the epoch, stored as Int.
            val currentTimestamp = System.currentTimeMillis()
            this.createdAt = (currentTimestamp / 1000).toInt()

            // Draft is kept until the end of the day DAYS_FOR_STORE days from now
            val deleteTimestamp = currentTimestamp + DAYS_FOR_STORE * 1000L * 60L * 60L * 24L
            // The offset is taken at deleteTimestamp, so a daylight-saving change before that date
            // is taken into account.
            val offset: Long = TimeZone.getDefault().getOffset(deleteTimestamp).toLong()
            // Example: with a +3h offset and deleteTimestamp at 10:00 UTC on day D, nextDayStart
            // is 00:00 UTC on D+1. Subtracting the offset gives 21:00 UTC on D, which is local
            // midnight starting D+1, and the final -1 makes deleteAt 23:59:59 local on day D.
            // Rounds up to the next local midnight, counted with the offset added; a timestamp
            // already on a midnight still moves a full day ahead.
            val nextDayStart = deleteTimestamp + offset + (1000L * 60L * 60L * 24L - (deleteTimestamp + offset) % (1000L * 60L * 60L * 24L))
            this.deleteAt = ((nextDayStart  - offset) / 1000L).toInt() - 1
        }

        // The id returned by the provider is written back so the returned model carries the
        // database id.
        draft.id = draftsDb.createDraft(draft)
        return draft.toModel(emptyList())
    }

    private fun TaskAnswerDraftTable.toModel(): TaskDraftModel.Answer {
        // The five text-like types share one Text input. The table type also picks which stored
        // fields are read.
        val inputType = when (type) {
            TaskAnswerDraftTable.Type.TEXT,
            TaskAnswerDraftTable.Type.NUMBER,
            TaskAnswerDraftTable.Type.DATE,
            TaskAnswerDraftTable.Type.PHONE,
            TaskAnswerDraftTable.Type.EMAIL -> TaskDraftModel.Answer.Input.Text(
                id = id,
                value = value
            )

            TaskAnswerDraftTable.Type.FILE,
            TaskAnswerDraftTable.Type.IMAGE -> {
                // Missing file fields become an empty name and path and a size of 0. A location is
                // built only when fileTime is set, with missing coordinates read as 0.0.
                TaskDraftModel.Answer.Input.File(
                    id = id,
                    name = fileName ?: "",
                    path = filePath ?: "",
                    size = fileSize ?: 0,
                    location = fileTime?.let { time ->
                        TaskDraftModel.Geolocation(
                            fileLat ?: 0.0,
                            fileLng ?: 0.0,
                            time
                        )
                    }
                )
            }

            TaskAnswerDraftTable.Type.SINGLE_CHOICE,
            TaskAnswerDraftTable.Type.MULTIPLE_CHOICE -> {
                TaskDraftModel.Answer.Input.Chooser(
                    id = id,
                    values = chooserOptions?.toList() ?: emptyList(),
                    comment = chooserComment
                )
            }
        }

        // The answer is keyed by answerId, while the row's own id goes into the input's id.
        return TaskDraftModel.Answer(answerId, title, type.toModel(), inputType)
    }

    /**
     * Maps each model type to the table type of the same name, as the inverse of toModel below.
     */
    private fun TaskDraftModel.Answer.Type?.toDbType(): TaskAnswerDraftTable.Type {
        return when (this) {
            TaskDraftModel.Answer.Type.EMAIL -> TaskAnswerDraftTable.Type.EMAIL
            TaskDraftModel.Answer.Type.PHONE -> TaskAnswerDraftTable.Type.PHONE
            TaskDraftModel.Answer.Type.DATE -> TaskAnswerDraftTable.Type.DATE
            TaskDraftModel.Answer.Type.TEXT -> TaskAnswerDraftTable.Type.TEXT
            TaskDraftModel.Answer.Type.NUMBER -> TaskAnswerDraftTable.Type.NUMBER
            TaskDraftModel.Answer.Type.IMAGE -> TaskAnswerDraftTable.Type.IMAGE
            TaskDraftModel.Answer.Type.FILE -> TaskAnswerDraftTable.Type.FILE
            TaskDraftModel.Answer.Type.SINGLE_CHOICE -> TaskAnswerDraftTable.Type.SINGLE_CHOICE
            TaskDraftModel.Answer.Type.MULTIPLE_CHOICE -> TaskAnswerDraftTable.Type.MULTIPLE_CHOICE
            null -> throw NoWhenBranchMatchedException()
        }
    }

    private fun TaskAnswerDraftTable.Type.toModel(): TaskDraftModel.Answer.Type {
        return when (this) {
            TaskAnswerDraftTable.Type.TEXT -> TaskDraftModel.Answer.Type.TEXT
            TaskAnswerDraftTable.Type.NUMBER -> TaskDraftModel.Answer.Type.NUMBER
            TaskAnswerDraftTable.Type.DATE -> TaskDraftModel.Answer.Type.DATE
            TaskAnswerDraftTable.Type.PHONE -> TaskDraftModel.Answer.Type.PHONE
            TaskAnswerDraftTable.Type.EMAIL -> TaskDraftModel.Answer.Type.EMAIL
            TaskAnswerDraftTable.Type.FILE -> TaskDraftModel.Answer.Type.FILE
            TaskAnswerDraftTable.Type.IMAGE -> TaskDraftModel.Answer.Type.IMAGE
            TaskAnswerDraftTable.Type.SINGLE_CHOICE -> TaskDraftModel.Answer.Type.SINGLE_CHOICE
            TaskAnswerDraftTable.Type.MULTIPLE_CHOICE -> TaskDraftModel.Answer.Type.MULTIPLE_CHOICE
        }
    }

    /**
     * startLocation exists only when startTime is set, and then it takes latitude and longitude as
     * stored.
     */
    private fun TaskDraftTable.toModel(answers: List<TaskDraftModel.Answer>): TaskDraftModel = TaskDraftModel(
        id = id,
        taskId = taskId,
        name = title,
        createdAt = createdAt,
        deleteAt = deleteAt,
        startLocation = startTime?.let { time -> TaskDraftModel.Geolocation(latitude, longitude, time) },
        answers = answers,
        analyticSent = isAnalyticSent
    )

    suspend fun deleteDraftsByTaskId(id: Int) {
        // deleteAllByTaskId returns the ids of the drafts it removed, and these select the answer
        // rows and files to clear.
        val draftIds = draftsDb.deleteAllByTaskId(id)
        answersDb.deleteByDraftId(draftIds)
        val fileList: List<String> = answersDb.getFileList(draftIds)
        draftFileProvider.deleteUselessFiles(fileList)
    }

    fun clearAnalyticSentFlag(ids: List<Int>) {
        // Only draft rows with the given ids are touched; answers and files are left as they are.
        draftsDb.clearSendStatisticFlag(ids)
    }

}
