package com.elberex.message_chat.screens.news_feed

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * Uploads of a post's image and document (multipart part "file"); each answers with the stored
 * file.
 */
interface NewsFeedUploadRetrofitService {

    @Multipart
    @POST("news/upload/image")
    fun uploadImage(@Part file: MultipartBody.Part?): Single<BaseElberexBean<UploadedFile, Any>>

    @Multipart
    @POST("news/upload/file")
    fun uploadFile(@Part file: MultipartBody.Part?): Single<BaseElberexBean<UploadedFile, Any>>
}
