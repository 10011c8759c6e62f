/*
 * Turns learning-program comment API responses into ComponentData lists for a comments screen, and
 * passes new comments and read marks to the same API. Each of the three overrides first maps the
 * screen's content type to the name the API uses: "learning_programs" becomes "learning_program",
 * "trajectory" becomes "learning_track", and any other value passes through unchanged. Each then
 * calls LearningProgramsApiService. An error in a response is rethrown as CodeException.
 * Collaborators are resolved lazily from the application assembly on first use.
 */
package com.elberex.learningprograms.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsParentDeletedComponent
import com.elberex.core.data.ParentDataComponent
import com.elberex.core.data.ParentDescriptionComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.commonresources.data.api.Image
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.learningprograms.services.LearningProgramsApiService
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository

class ProgramCommentsInteractor : CommentsInteractor() {

    private val apiService by lazy {
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    }

    private val programProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(LearningProgramsProvider::class.java)
    }

    private val compoundRepository by lazy {
        BaseApp.getApplication().assembly
            .getInstance(SupportServicesStore::class.java)
            .getRepository(getModuleConfiguration().id) as LearningProgramCompoundRepository
    }

    internal val timeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    }

    internal val stringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    }

    internal val iconProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
    }

    /**
     * Compared with each comment author's id in getComments to tag the comment as "self" or
     * "other".
     */
    internal val userId: Int by lazy(ProgramCommentsInteractorUserIdClosure2)

    override suspend fun getComments(
        contentType: String,
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {

        // The API expects singular content type names
        val type = when (contentType) {
            "learning_programs" -> "learning_program"
            "trajectory" -> "learning_track"
            else -> contentType
        }

        val response = apiService.getProgramComments(
            type = type,
            id = id,
            offset = offset,
            commentId = commentId
        )
        val error = response.error
        // An error short-circuits the mapping. A missing success body with no error yields an
        // empty comment list rather than an exception.
        if (error != null) throw CodeException(error.code)
        val componentsData = (response.success?.comments ?: emptyList()).map { comment ->
            ComponentData {
                +IdComponent(id = comment.id)
                +TimestampComponent(timestamp = comment.sendTime ?: 0)
                // A comment with no user gets no ParentIdComponent, image or title.
                // ParentIdComponent here carries the author's id, falling back to 0 when the id is
                // null.
                comment.user?.let { user ->
                    +ParentIdComponent(comment.user?.id ?: 0)
                    // Admins get the admin stub as the fallback image and their name as the title,
                    // or the generic admin string when the name is null. Other users get the user
                    // stub, and a null name shows the deleted-user string.
                    if (user.type == "admin") {
                        user.avatar?.let { +ImageComponent(image = Image(it)) }
                        +ImageErrorComponent(drawableRes = iconProvider.getAdminCircleStub())
                        if (user.name != null) {
                            user.name?.let { +TitleComponent(title = it) }
                        } else {
                            +TitleComponent(title = stringProvider.getAdminString())
                        }
                    } else {
                        +ImageErrorComponent(
                            drawableRes = iconProvider.getUserCircleStub()
                        )
                        +TitleComponent(user.name ?: stringProvider.getUserDeletedString())
                        user.avatar?.let { +ImageComponent(image = Image(it)) }
                    }
                }
                comment.text?.let {
                    +DescriptionComponent(description = it)
                }
                comment.sendTime?.toLong()?.let { timestamp ->
                    +StringDateComponent(date = timeHandler.getFormattedTime(timestamp))
                }
                // Only the exact value 1 marks a comment as new. Any other value, including null,
                // leaves IsNewComponent out.
                if (comment.isNew == 1) +IsNewComponent
                // When the comment has no user, the left side is null and never equals the
                // non-null userId, so the comment is tagged "other".
                if (comment.user?.id == userId) {
                    +TypeStringComponent("self")
                } else {
                    +TypeStringComponent("other")
                }
                comment.parentComment?.let { parent ->
                    val isAdmin = parent.type == "admin"
                    // A parent with a null username counts as deleted only when it is not an
                    // admin. For example, an admin parent with no username shows the admin string
                    // and is not deleted. A non-admin parent with no username shows the
                    // deleted-user string and also gets IsParentDeletedComponent.
                    val isDeleted = parent.username == null && !isAdmin
                    +ParentDataComponent(
                        parent.username
                            ?: stringProvider.getAdminString().takeIf { isAdmin }
                            ?: stringProvider.getUserDeletedString(),
                        id = parent.id
                    )
                    +ParentDescriptionComponent(
                        parent.text
                            ?: stringProvider.getMessageDeletedString()
                    )
                    if (isDeleted) +IsParentDeletedComponent
                }
            }
        }
        // When the success body or its pagination meta is missing, an all-zero pagination is
        // returned alongside the list.
        return componentsData to (response.success?.meta?.pagination
            ?: PaginationOffsetDto(
                offset = 0,
                limit = 0,
                page = 0
            ))
    }

    override suspend fun sendComment(
        contentType: String,
        id: Int,
        parentId: Int?,
        message: String
    ): BaseElberexBean<Int, Any> {

        val type = when (contentType) {
            "learning_programs" -> "learning_program"
            "trajectory" -> "learning_track"
            else -> contentType
        }
        // -1 stands for "no parent comment"
        val parentCommentId = if (parentId != -1) parentId else null

        val result = apiService.sendProgramComment(
            type = type,
            id = id,
            parentId = parentCommentId,
            message = message
        )
        val err = result.error
        // The exception message is read from the "text" entry of err.log, but only when the log is
        // a map.
        if (err != null) throw CodeException(err.code, (err.log as? Map<*, *>)?.get("text").toString())
        return result
    }

    override suspend fun sendIsNew(
        contentType: String,
        id: Int,
        newIdsToSend: List<Int>
    ) {
        val type = when (contentType) {
            "learning_programs" -> "learning_program"
            "trajectory" -> "learning_track"
            else -> contentType
        }
        // If this call throws, the exception propagates and the local program record below is left
        // untouched.
        apiService.sendProgramCommentsIsNew(type, id, newIdsToSend)
        // After the read marks are sent, the cached program's updatedAt is reset to 0 and the
        // program is stored again through addObject. Nothing is stored when no local record exists
        // for this id.
        programProvider.getProgramParams(id)?.let { program ->
            program.updatedAt = 0
            programProvider.addObject(program)
        }
    }
}
