/*
 * Loads a message's comments from the message API and turns each into a ComponentData of display
 * parts, posts new comments, and reports which comments are new. getComments throws CodeException
 * when the response carries an error, and otherwise maps every comment in order: its id and time,
 * its author's image and title (chosen by whether the author is an admin), its text and formatted
 * date, an is-new flag, a self or other type, and a quoted parent comment. Every dependency,
 * including the current user's id, is resolved from the application assembly once, when the
 * interactor is built.
 */
package com.elberex.message_chat.screens.messages.comments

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
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import com.elberex.commonresources.data.api.Image

internal class MessagesCommentsInteractor : CommentsInteractor() {

    //region dependencies
    private val apiService: MessagesApiService =
        BaseApp.getApplication().assembly.getInstance(MessagesApiService::class.java)
    internal val timeHandler: TimeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    /**
     * Read once, at construction. Each comment's author id is compared with it to choose the
     * "self" or "other" type.
     */
    internal val userId: Int = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user.id
    internal val stringProvider: MessagesStringProvider =
        BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)
    internal val iconProvider: UserIconProvider =
        BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
    //endregion

    override suspend fun getComments(
        contentType: String,
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        val response = apiService.getMessageComments(id, offset, commentId)
        // An error stops the load before any mapping, so the caller gets only the code and no
        // partial list.
        response.error?.let {
            throw CodeException(it.code)
        }
        val body = response.success
        // A null body or null comment list gives an empty list. Each converter is one comment item
        // from the response.
        val comments = body?.comments.orEmpty().map { converter ->
            ComponentData {
                + IdComponent(converter.id)
                + TimestampComponent(converter.sendTime ?: 0)
                // Without an author, no ParentIdComponent, image or title is added.
                // ParentIdComponent holds the author's id, or 0 if that id is null.
                converter.user?.let { user ->
                    + ParentIdComponent(converter.user?.id ?: 0)
                    // For admins, the admin stub backs up a missing or failing avatar, and the
                    // title falls back to the admin string. All other authors get the user stub,
                    // with the deleted-user string standing in for a null name.
                    if (user.type == "admin") {
                        user.avatar?.let {
                            + ImageComponent(Image(it))
                        }
                        + ImageErrorComponent(iconProvider.adminCircleStub)
                        user.name?.let {
                            + TitleComponent(it)
                        } ?: run {
                            + TitleComponent(stringProvider.getAdminString())
                        }
                    } else {
                        + ImageErrorComponent(iconProvider.userCircleStub)
                        val name = user.name ?: stringProvider.getUserDeletedString()
                        + TitleComponent(name)
                        user.avatar?.let {
                            + ImageComponent(Image(it))
                        }
                    }
                }
                converter.text?.let {
                    + DescriptionComponent(it)
                }
                converter.sendTime?.let {
                    val dateString = timeHandler.getFormattedTime(it)
                    + StringDateComponent(dateString)
                }
                // Only the exact value 1 marks a comment as new.
                if (converter.isNew == 1) {
                    + IsNewComponent
                }
                + if (converter.user?.id == userId) {
                    TypeStringComponent("self")
                } else {
                    TypeStringComponent("other")
                }
                converter.parentComment?.let { parentComment ->
                    val isAdmin = parentComment.type == "admin"
                    // Only non-admin parents with no username count as deleted. For example, type
                    // "admin" with a null username shows the admin string and no deleted flag,
                    // while any other type with a null username shows the deleted-user string and
                    // adds IsParentDeletedComponent.
                    val isDeleteComment = parentComment.username == null && !isAdmin
                    val userName = parentComment.username ?: if (isAdmin) {
                        stringProvider.getAdminString()
                    } else {
                        stringProvider.getUserDeletedString()
                    }
                    + ParentDataComponent(userName, parentComment.id)
                    + ParentDescriptionComponent(parentComment.text ?: stringProvider.getMessageDeletedString())
                    if (isDeleteComment) {
                        + IsParentDeletedComponent
                    }
                }
            }
        }
        // A missing meta or pagination block becomes a zero-filled offset.
        val paginationOffsetDto = body?.meta?.pagination
            ?: PaginationOffsetDto(0, 0, 0)
        return comments to paginationOffsetDto
    }

    override suspend fun sendComment(
        contentType: String,
        id: Int,
        parentId: Int?,
        message: String
    ): BaseElberexBean<Int, Any> {

        // -1 marks a comment without a parent
        val parentCommentIdToSend = if (parentId == -1) {
            null
        } else {
            parentId
        }
        // The -1 marker is sent as null, and any other id, including null, is passed through
        // unchanged.
        val response = apiService.sendComment(id, parentCommentIdToSend, message)
        response.error?.let { errorContent ->
            val parsedData = errorContent.log as? Map<*, *>
            val isContainText = parsedData?.contains("text") ?: false
            // An error is thrown only when its log is a map with a "text" key, using that value's
            // toString as the message. Any other error is returned inside the response for the
            // caller to handle.
            if (isContainText) {
                throw CodeException(errorContent.code, parsedData?.get("text").toString())
            }
        }
        return response
    }

    override suspend fun sendIsNew(contentType: String, id: Int, newIdsToSend: List<Int>) {
        // The API result is ignored, so errors here are not raised.
        apiService.sendIsNewComments(id, newIdsToSend)
    }
}
