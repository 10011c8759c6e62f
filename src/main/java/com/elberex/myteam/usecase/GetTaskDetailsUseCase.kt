/*
 * Builds the detail view for one answer attempt on a task. It reads the logged-in user, fetches
 * the answers from the API and picks the one whose id equals the attempt id. That answer becomes
 * an optional user header, an optional status item and a list of field items. Each field type is
 * sent through the private converters into an Input, File or MultipleChoice item, and unknown
 * types are dropped. Reviewer comments are marked removable only when their author is the
 * logged-in user, and commenting is enabled only while the answer waits for the manager's check.
 */
package com.elberex.myteam.usecase

import com.elberex.common_utils.usecase.UseCase
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.myteam.data.models.ItemModel
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.answers.ReviewerCommentDto
import com.elberex.myteam.services.dtos.answers.TaskFieldDto
import com.elberex.user_api.data.UserRepository

class GetTaskDetailsUseCase(
    private val userRepository: UserRepository,
    private val api: MyTeamApiService
) : UseCase<GetTaskDetailsUseCase.Argument, GetTaskDetailsUseCase.Result>() {
    /**
     * attemptId is used twice: it is sent to the API as answerId, and it then picks the matching
     * answer out of the returned list.
     */
    class Argument(
        val contentType: String,
        val materialId: Int,
        val attemptId: Int,
        val userId: Int,
        val managerId: Int
    )

    /**
     * user and status are null when the chosen answer has no user or no status. items keeps the
     * server's field order and holds only fields of a recognised type.
     */
    class Result(
        val user: ItemModel.User?,
        val status: ItemModel.Status?,
        val items: List<ItemModel>
    )

    /**
     * Throws a bare Throwable when no returned answer has an id equal to attemptId. Calls to the
     * user repository and the API run in sequence, so a failure in either ends the call before any
     * mapping.
     */
    override suspend fun execute(args: Argument): Result {
        // Get logged in user
        // We need user id for check is reviewerComment from user or not
        val user = userRepository.getUser()
        /**
         * This id is only compared with the authors of reviewer comments to set canRemove.
         */
        val myUserId = user.id
        /**
         * The element type is nullable because unknown field types map to null in the when below,
         * and filterNotNull removes them when the Result is built.
         */
        val items = arrayListOf<ItemModel.ItemModelWithComment?>()
        return with(args) {
            // Get answers
            val answers = api.getAnswers(
                contentType = contentType,
                trainingId = materialId,
                userId = userId,
                managerId = managerId,
                answerId = attemptId
            ).success

            // Get answer by attempt id
            val answer = answers.firstOrNull { it.id == attemptId } ?: throw Throwable()

            // Specify data for user item
            // But, it can be null if answer doesn't have user model
            val answerUser: ItemModel.User? = answer.user?.let {
                // The display name joins first and last name with a single space, and the type is
                // fixed to "user".
                ItemModel.User(
                    id = it.id,
                    type = "user",
                    name = "${it.firstName} ${it.lastName}",
                    avatar = Image(it.avatar)
                )
            }

            // We define is check require
            val answerIsCheckRequiredByManager = answer.isCheckRequiredByManager == true && answer.status == "checking"

            // Map answer status to item for view holder
            // Status item is null if the answer has no status
            val answerStatusItem = answer.status?.let { status ->
                ItemModel.Status(
                    taskTitle = answer.task?.name ?: "",
                    type = "status",
                    status = convertDtoStatusToModel(status),
                    date = answer.createdAt ?: 0L,
                    comment = answer.comment ?: "",
                    aboutTask = ItemModel.Status.AboutTask(
                        description = answer.task?.description ?: "",
                        image = Image(answer.task?.image?.origin?.url ?: "")
                    ),
                    isNew = true,
                    // isCheckRequiredByManager is nullable, null counts as false
                    isCheckRequiredByManager = answer.isCheckRequiredByManager == true,
                    reviewer = answer.reviewer?.let {
                        // A reviewer object with a null id gives no Reviewer, so status.reviewer
                        // is null just as if the answer had no reviewer.
                        if (it.id == null) null
                        else ItemModel.Status.Reviewer(
                            name = it.name ?: "",
                            avatar = Image(it.avatar),
                            type = convertDtoReviewerTypeToModel(it.type ?: ""),
                            isDeleted = it.isDeleted.toBoolean()
                        )
                    }
                )
            }

            // Convert task fields to item model
            answer.fields?.forEach { field ->
                items += when (field.type) {
                    "number", "text", "email", "phone", "field_value", "datetime" -> {
                        // Fields take the manager's comments only while the answer is waiting for
                        // the manager's check: the check flag is true and the status is "checking".
                        ItemModel.ItemModelWithComment.Input(
                            id = field.id,
                            type = convertDtoTypeToModelType(field.type),
                            name = field.name,
                            inputType = convertDtoTypeToModelInputType(field.type),
                            comment = field.comment ?: "",
                            reviewerComments = mapReviewerComments(
                                answerId = field.id,
                                userId = myUserId,
                                data = field.reviewerComments
                            ),
                            value = field.value ?: "",
                            isAllowCommenting = answerIsCheckRequiredByManager
                        )
                    }
                    "file", "image" -> {
                        // The raw field value is used as the file URL, and a missing size becomes
                        // 0.
                        ItemModel.ItemModelWithComment.File(
                            id = field.id,
                            type = convertDtoTypeToModelType(field.type),
                            name = field.name,
                            comment = field.comment ?: "",
                            reviewerComments = mapReviewerComments(
                                answerId = field.id,
                                userId = myUserId,
                                data = field.reviewerComments
                            ),
                            file = ApiFile(
                                url = field.value,
                                size = field.fileSize ?: 0L
                            ),
                            isAllowCommenting = answerIsCheckRequiredByManager
                        )
                    }
                    "multiple_choice" -> {
                        // Variants list every option, and the ones chosen in optionIds are flagged
                        // and moved to the front by mapAnswersVariants.
                        ItemModel.ItemModelWithComment.MultipleChoice(
                            id = field.id,
                            type = convertDtoTypeToModelType(field.type),
                            name = field.name,
                            comment = field.comment ?: "",
                            reviewerComments = mapReviewerComments(
                                answerId = field.id,
                                userId = myUserId,
                                data = field.reviewerComments
                            ),
                            answerVariants = mapAnswersVariants(field.optionIds, field.options),
                            isMultipleChoiceAllowed = field.isMultipleChoiceAllowed.toBoolean(),
                            isAllowCommenting = answerIsCheckRequiredByManager
                        )
                    }
                    else -> null
                }
            }

            // Dropping nulls here removes the entries for unrecognised field types, so the UI gets
            // only renderable items.
            Result(
                user = answerUser,
                status = answerStatusItem,
                items = items.filterNotNull()
            )
        }
    }

    /**
     * Shared by the status reviewer and by each comment author in mapReviewerComments. Any string
     * other than the three listed, including the "" that callers pass for null, falls to
     * DELETED_ADMIN.
     */
    private fun convertDtoReviewerTypeToModel(type: String): ItemModel.Status.Reviewer.Type {
        return when (type) {
            "admin" -> ItemModel.Status.Reviewer.Type.ADMIN
            "manager" -> ItemModel.Status.Reviewer.Type.MANAGER
            "integration" -> ItemModel.Status.Reviewer.Type.INTEGRATION
            // If there is no type it's mean admin has deleted and we need to specify type as deleted admin
            else -> ItemModel.Status.Reviewer.Type.DELETED_ADMIN
        }
    }

    /**
     * Only "refinement" is renamed, to "rejected", and every other status passes through
     * unchanged. The null branch gives "", but execute only calls this with a non-null status.
     */
    private fun convertDtoStatusToModel(status: String?): String {
        return when (status) {
            "refinement" -> "rejected"
            else -> status ?: ""
        }
    }

    /**
     * The six plain value types all collapse to "input", so the view tells them apart only through
     * the input type below.
     */
    private fun convertDtoTypeToModelType(type: String): String {
        return when (type) {
            "number", "text", "email", "phone", "field_value", "datetime" -> "input"
            "file" -> "file"
            "image" -> "image"
            "multiple_choice" -> "multiple_choice"
            else -> ""
        }
    }

    /**
     * "datetime" becomes "date", while "field_value", though routed to Input, gets "" here.
     */
    private fun convertDtoTypeToModelInputType(type: String): String {
        return when (type) {
            "number" -> "number"
            "text" -> "text"
            "email" -> "email"
            "phone" -> "phone"
            "datetime" -> "date"
            else -> ""
        }
    }

    /**
     * The answerId parameter receives the field id, so each comment model is tied to its field
     * rather than to the attempt. A null list yields an empty list.
     */
    private fun mapReviewerComments(
        answerId: Int,
        userId: Int,
        data: List<ReviewerCommentDto>?
    ): List<ItemModel.ItemModelWithComment.ReviewerCommentModel> {
        return data?.map {
            ItemModel.ItemModelWithComment.ReviewerCommentModel(
                id = it.id,
                answerId = answerId,
                avatar = Image(it.user.avatar),
                userName = it.user.name ?: "",
                userType = convertDtoReviewerTypeToModel(it.user.type ?: ""),
                text = it.text,
                sendTime = it.sendTime,
                canRemove = it.user.id == userId
            )
        } ?: emptyList()
    }

    // Selected variants go first
    private fun mapAnswersVariants(
        optionsIds: List<Int>?,
        options: List<TaskFieldDto.OptionDto>?
    ): List<ItemModel.ItemModelWithComment.MultipleChoice.AnswerModel> {
        // sortedByDescending is stable, so selected and unselected options each keep their server
        // order. For example, options A(1), B(2), C(3) with optionIds [3] give C, A, B. Null
        // options give an empty list, and null optionIds leave every option unselected.
        return options?.map { answerVariant ->
            ItemModel.ItemModelWithComment.MultipleChoice.AnswerModel(
                id = answerVariant.id,
                answer = answerVariant.answer,
                isSelected = optionsIds?.any { id -> id == answerVariant.id } ?: false
            )
        }?.sortedByDescending { variantModel -> variantModel.isSelected } ?: emptyList()
    }
}
