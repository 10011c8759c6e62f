package com.elberex.message_chat.screens.news_feed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.message_chat.screens.news_feed.data.Comment
import com.elberex.message_chat.screens.news_feed.data.CommentBody
import com.elberex.message_chat.screens.news_feed.data.CommentsBean
import com.elberex.message_chat.screens.news_feed.data.News
import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.NewsItem
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints of the news feed; paths are relative to the base URL.
 */
interface NewsFeedRetrofitService {

    @GET("news")
    fun news(@Query("page") page: Int, @Query("per_page") perPage: Int): Single<BaseElberexBean<News, Any>>

    @GET("news/{id}")
    fun getSingleItem(@Path("id") id: Int): Single<BaseElberexBean<NewsItem, Any>>

    @POST("news/{id}/delete")
    fun remove(@Path("id") id: Int): Single<BaseElberexBean<Any, Any>>

    @POST("news")
    fun postItem(@Body item: NewsBody): Single<BaseElberexBean<NewsItem, Any>>

    @POST("news/{id}")
    fun updateNewsItem(@Path("id") id: Int, @Body item: NewsBody): Single<BaseElberexBean<NewsItem, Any>>

    /**
     * The chosen answer ids of the post's survey; the post comes back with the new counts.
     */
    @POST("news/{id}/survey")
    fun updateSurveyResult(@Path("id") id: Int, @Body answers: List<Int>): Single<BaseElberexBean<NewsItem, Any>>

    @POST("news/watched")
    fun sendWatchedFlag(@Body ids: Array<Int>): Single<BaseElberexBean<Any, Any>>

    @GET("news/{id}/comments")
    suspend fun getCommentsList(
        @Path("id") newsId: Int,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): BaseElberexBean<CommentsBean, Any>

    @POST("news/{id}/comments")
    suspend fun sendComment(@Path("id") newsId: Int, @Body body: CommentBody): BaseElberexBean<Comment, Any>

    /**
     * Each id's like is switched: liked posts are unliked and the others liked.
     */
    @POST("news/likes")
    fun toggleLikes(@Body ids: Array<Int>): Single<BaseElberexBean<Any, Any>>
}
