/*
 * Loads, maps and posts comments on a discover video through DiscoverRetrofitService, turning each
 * comment DTO into a ComponentData of display components. getComments throws CodeException on an
 * API error; otherwise it returns the mapped comments with pagination. Services and the current
 * user id are taken from the application assembly once, at construction.
 */
package com.elberex.discover.screens.comments

import com.elberex.commonresources.data.api.Image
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
import com.elberex.discover.services.DiscoverRetrofitService

class DiscoverCommentsInteractor : CommentsInteractor() {

    private val apiService: DiscoverRetrofitService = BaseApp.getApplication()
        .assembly.getInstance(DiscoverRetrofitService::class.java)

    private val timeHandler: TimeHandler = BaseApp.getApplication()
        .assembly.getInstance(TimeHandler::class.java)

    /**
     * This is read once when the interactor is created, so every later self or other tag compares
     * against this value.
     */
    private val userId: Int = BaseApp.getApplication()
        .assembly.getInstance(UserStorage::class.java).user.id

    private val stringProvider: MessagesStringProvider = BaseApp.getApplication()
        .assembly.getInstance(MessagesStringProvider::class.java)

    private val iconProvider: UserIconProvider = BaseApp.getApplication()
        .assembly.getInstance(UserIconProvider::class.java)

    override suspend fun getComments(
        contentType: String,
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        // offset and commentId are passed to the service unchanged.
        val bean = apiService.getMessageComments(id, offset, commentId)
        bean.error?.also {
            throw CodeException(it.code)
        }
        // A missing success body or comment list yields an empty list rather than an error.
        val comments = bean.success?.comments.orEmpty()
            .map { commentDto ->
                ComponentData {
                    +IdComponent(commentDto.id)
                    +TimestampComponent(commentDto.sendTime ?: 0L)
                    // Author components are added only when the user is present. Admins fall back
                    // to the admin stub icon and admin title. Others fall back to the user stub
                    // icon, and to the deleted-user title when the name is null.
                    commentDto.user?.also { user ->
                        +ParentIdComponent(commentDto.user?.id ?: 0)
                        if (user.type == "admin") {
                            user.avatar?.let {
                                +ImageComponent(Image(it))
                            }
                            +ImageErrorComponent(iconProvider.adminCircleStub)
                            if (user.name != null) {
                                user.name?.also {
                                    +TitleComponent(it)
                                }
                            } else {
                                +TitleComponent(stringProvider.getAdminString())
                            }
                        } else {
                            +ImageErrorComponent(iconProvider.userCircleStub)
                            +TitleComponent(user.name ?: stringProvider.getUserDeletedString())
                            user.avatar?.also {
                                +ImageComponent(Image(it))
                            }
                        }
                    }
                    commentDto.text?.also {
                        +DescriptionComponent(it)
                    }
                    commentDto.sendTime?.also {
                        +StringDateComponent(timeHandler.getFormattedTime(it))
                    }
                    // isNew is an integer flag, and only the value 1 marks a comment as new.
                    if (commentDto.isNew == 1) {
                        +IsNewComponent
                    }
                    // A comment with no user never equals the non-null userId, so it is tagged
                    // other.
                    if (commentDto.user?.id == userId) {
                        +TypeStringComponent("self")
                    } else {
                        +TypeStringComponent("other")
                    }
                    val parent = commentDto.parentComment
                    if (parent != null) {
                        val isAdmin = parent.type == "admin"
                        // A parent with no username counts as deleted only for non-admins; an
                        // unnamed admin parent shows the admin string instead.
                        val isParentDeleted = parent.username == null && !isAdmin
                        +ParentDataComponent(
                            parent.username ?: if (isAdmin) {
                                stringProvider.getAdminString()
                            } else {
                                stringProvider.getUserDeletedString()
                            },
                            parent.id
                        )
                        +ParentDescriptionComponent(parent.text ?: stringProvider.getMessageDeletedString())
                        if (isParentDeleted) {
                            +IsParentDeletedComponent
                        }
                    }
                }
            }
        // If the response has no pagination, a PaginationOffsetDto of three zeros is returned.
        return comments to (bean.success?.meta?.pagination
            ?: PaginationOffsetDto(0, 0, 0))
    }

    override suspend fun sendComment(
        contentType: String,
        id: Int,
        parentId: Int?,
        message: String
    ): BaseElberexBean<Int, Any> {
        // A parentId of -1 is sent as null, the same as a null parentId; for example, 12 is sent
        // as 12 and -1 as null.
        val bean = apiService.sendComment(id, if (parentId != -1) parentId else null, message)
        bean.error?.also {
            // The error text is the text entry of the log map. If log is not a map or has no text
            // entry, toString yields the string null.
            val textError = ((it.log as? Map<*, *>)?.get("text")).toString()
            throw CodeException(it.code, textError)
        }
        return bean
    }

    override suspend fun sendIsNew(contentType: String, id: Int, newIdsToSend: List<Int>) {
        // Forwards the ids to mark for this video id; nothing is returned.
        apiService.sendIsNewComments(id, newIdsToSend)
    }
}
