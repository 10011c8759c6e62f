/*
 * Turns the video channel's calls into DiscoverApi requests. Reads pass straight through, and
 * posts first wrap their values in a JSON object under the key that the endpoint receives.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.dto.CommentsResponseDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.discover.data.dto.get.DiscoversResponseDto
import com.elberex.discover.data.dto.post.DiscoverLikeDTO
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The video channel's server calls: builds the request bodies and hands them to DiscoverApi.
 */
class DiscoverRetrofitService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<DiscoverApi>(baseUrl, okClient, eventBus) {

    suspend fun getDiscovers(): BaseElberexBean<DiscoversResponseDto, Any> = retrofitService.getDiscovers()

    suspend fun getDiscover(id: Int): BaseElberexBean<DiscoversResponseDto, Any> = retrofitService.getDiscover(id)

    /**
     * Sends one like change as a one-item likes list: true becomes 1 and false becomes 0, so
     * setLike(7, false) posts a list holding DiscoverLikeDTO(7, 0).
     */
    suspend fun setLike(id: Int, isLiked: Boolean) = sendLikes(listOf(DiscoverLikeDTO(id, if (isLiked) 1 else 0)))

    suspend fun sendLikes(likes: List<DiscoverLikeDTO>) = retrofitService.sendLikes(json {
        "likes" to likes
    })

    suspend fun sendViews(ids: List<Int>) = retrofitService.sendViews(json {
        "ids" to ids
    })

    suspend fun getMessageComments(id: Int, offset: Int?, commentId: Int?): BaseElberexBean<CommentsResponseDto, Any> =
        retrofitService.getComments(id, offset, commentId)

    /**
     * The message and the parent comment id go in one body; parentId is nullable and is passed on
     * as it is.
     */
    suspend fun sendComment(id: Int, parentId: Int?, message: String): BaseElberexBean<Int, Any> =
        retrofitService.sendComment(id, json {
            "message" to message
            "parent_id" to parentId
        })

    suspend fun sendIsNewComments(id: Int, ids: List<Int>) = retrofitService.sendIsNewComments(id, json {
        "ids" to ids
    })

    /**
     * Gives the base class DiscoverApi as the interface that its retrofitService implements.
     */
    override fun getServiceClass(): Class<DiscoverApi> = DiscoverApi::class.java
}
