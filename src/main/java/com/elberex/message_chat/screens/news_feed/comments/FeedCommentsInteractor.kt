/*
 * Fetches one page of a feed post's comments from NewsFeedApiService, turns each comment into a
 * ComponentData for the shared comments screen, and posts new comments. Pages are addressed from
 * the end of the thread. The page number comes from the caller's offset and the total remembered
 * from the previous load. totalCountDiff adds up how much the server total grew between loads.
 * sendComment resets both counters, so the next load starts from scratch, and sendIsNew does
 * nothing.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.services.CodeException
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.time.TimeHandler
import com.elberex.message_chat.screens.news_feed.NewsFeedApiService
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.CommentsBean
import kotlin.math.ceil

class FeedCommentsInteractor: CommentsInteractor() {

    /**
     * The server total from the last response; 0 means no page has been loaded since construction
     * or the last send.
     */
    private var totalCount = 0
    private var totalCountDiff = 0

    companion object {
        const val pageLimit = 20

    }
    private val apiService =
        BaseApp.getApplication().assembly.getInstance(NewsFeedApiService::class.java)
    val iconProvider =
        BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)
    val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    /**
     * Read once when the interactor is built; the stored user must already exist or the !! throws.
     */
    val userId =
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).user!!.id

    override suspend fun getComments(
        contentType: String,
        id: Int,
        offset: Int?,
        commentId: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto> {
        // Pages are counted from the end, shifted by comments added since the first load
        val pageReverse = (totalCount - (offset ?: 0) - totalCountDiff) / pageLimit.toDouble()
        // On the first load totalCount is 0, so with a null offset pageN is 0. With totalCount 45,
        // offset 20 and no diff, 25 / 20 gives 1.25, which rounds up to page 2.
        val pageN = ceil(pageReverse).toInt()

        val commentResponse = apiService.getCommentsPage(id, pageN, pageLimit)
        if (commentResponse.error != null) {
            throw CodeException(commentResponse.error!!.code)
        }
        // Growth is only counted after a first load, which just sets the baseline. A total of 45
        // followed by 47 adds 2.
        if(totalCount>0){
            totalCountDiff += commentResponse.success.meta.totalCount - totalCount
        }
        totalCount = commentResponse.success.meta.totalCount

        // Uses the new total and the unrounded pageReverse: 45 - (1.25 × 20 = 25) gives 20.
        val pageNewOffset = totalCount - (pageReverse * pageLimit).toInt()

        // The page is reversed, so its comments come out in the opposite order to the server's.
        val comments = commentResponse.success?.comments?.reversed()?.map { comment ->
            ComponentData {
                +IdComponent(comment.id)
                +TimestampComponent(comment.createdAt)
                +ParentIdComponent(comment.owner.id)
                +ImageErrorComponent(iconProvider.getUserCircleStub())
                +TitleComponent(comment.owner.name)
                // An image component is added only when a small-size avatar URL exists;
                // ImageErrorComponent supplies the stub.
                comment.owner.avatar?.getAnySizeUrl(Image.Size.SMALL)
                    ?.let { ImageComponent(Image(it)) }?.let {
                        +it
                    }
                +DescriptionComponent(comment.body.message)
                +StringDateComponent(timeHandler.getFormattedTime(comment.createdAt))

                // Tags each comment "self" or "other" by comparing its owner with the stored
                // user's id.
                if (comment.owner.id == userId) {
                    +TypeStringComponent("self")
                } else {
                    +TypeStringComponent("other")
                }
            }
        } ?: emptyList()

        // perPage and totalCount fall back to 0 when success is null.
        return Pair(
            comments,
            PaginationOffsetDto(
                commentResponse.success?.meta?.perPage ?: 0,
                pageNewOffset,
                commentResponse.success?.meta?.totalCount ?: 0
            )
        )
    }

    override suspend fun sendComment(contentType: String, id: Int, parentId: Int?, message: String): BaseElberexBean<Comment, Any> {
        // Clearing both counters makes the next getComments behave as a first load, which picks up
        // the new comment.
        totalCountDiff = 0
        totalCount = 0
        return apiService.sendComment(id, CommentBody(message))
    }

    override suspend fun sendIsNew(
        contentType: String,
        id: Int,
        newIdsToSend: List<Int>
    ) {
    }


}
