/*
 * Exposes the news feed's network calls as thin wrappers that forward each request to the Retrofit
 * interface obtained from getRetrofitService. Where the caller gives no page size, a default is
 * supplied. Most calls return whatever the interface method returns. Comment loading and sending
 * are suspend functions, so only coroutine callers can use them.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsBody

import io.reactivex.Single

import javax.inject.Inject

import okhttp3.OkHttpClient

class NewsFeedApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    val okHttpClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<NewsFeedRetrofitService>(
    baseUrl,
    okHttpClient,
    eventBus
) {

    /**
     * Page size used when getNewsPage receives a null perPage.
     */
    private val perPageDefault = 20

    /**
     * For example, getNewsPage(null, 3) asks for page 3 with 20 items. An explicit perPage, zero
     * included, is passed through unchanged.
     */
    fun getNewsPage(perPage: Int?, pageNumber: Int): Single<BaseElberexBean<News, Any>> {
        return getRetrofitService().news(pageNumber, perPage ?: perPageDefault)
    }

    fun getSingleItem(itemId: Int) = getRetrofitService().getSingleItem(itemId)

    fun removeNewsItem(itemId: Int) = getRetrofitService().remove(itemId)

    fun createNewsItem(item: NewsBody) = getRetrofitService().postItem(item)

    fun updateNewsItem(itemId: Int, item: NewsBody) =
        getRetrofitService().updateNewsItem(itemId, item)

    fun updateSurveyResult(surveyItemId: Int, answers: List<Int>) =
        getRetrofitService().updateSurveyResult(surveyItemId, answers)

    /**
     * Marks all the given news ids as watched in a single request.
     */
    fun sendWatchedFlag(ids: Array<Int>) = getRetrofitService().sendWatchedFlag(ids)

    suspend fun getCommentsPage(newsId: Int, pageNumber: Int, perPage: Int) =
        getRetrofitService().getCommentsList(newsId, pageNumber, perPage)

    suspend fun sendComment(newsId: Int, body: CommentBody) =
        getRetrofitService().sendComment(newsId, body)

    /**
     * The endpoint takes an array, so the single id is wrapped in a one-element array.
     */
    fun toggleLike(newsId: Int) =
        getRetrofitService().toggleLikes(arrayOf(newsId))

    /**
     * Supplies the interface class that matches the type parameter given to
     * RetrofitInteractorService.
     */
    override fun getServiceClass(): Class<NewsFeedRetrofitService> =
        NewsFeedRetrofitService::class.java
}
