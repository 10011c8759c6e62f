/*
 * Builds multipart uploads for the news feed. Each method takes an UploadedFile whose url is a
 * local file URI, turns it into a single form part named file and passes it to the Retrofit upload
 * service built by the base class. The server's response is returned as a Single. Images get their
 * body from RequestHelper, while other files are read straight from disk with a MIME type guessed
 * from the extension.
 */
package com.elberex.message_chat.screens.news_feed

import android.net.Uri
import android.webkit.MimeTypeMap
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.RequestHelper
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.events.AppEventBus
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import io.reactivex.Single
import java.io.File
import javax.inject.Inject
import kotlin.io.extension
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.asRequestBody

class NewsFeedUploadApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        @UploadOkHttp val okHttpClient: OkHttpClient,
        eventBus: AppEventBus,
        private val requestHelper: RequestHelper) : RetrofitInteractorService<NewsFeedUploadRetrofitService>(baseUrl, okHttpClient, eventBus) {

    fun sendImages(image: UploadedFile): Single<BaseElberexBean<UploadedFile, Any>> {
        // The URI must have a path, otherwise the !! throws before any request is built.
        val file = File(Uri.parse(image.url).path!!)
        // If RequestHelper returns no body, the part is null and uploadImage receives null.
        val fileParts = requestHelper.getImageRequestBody(image.url)?.let {
            MultipartBody.Part.createFormData(
                    "file",
                    file.name, it)
        }
        return retrofitService.uploadImage(fileParts)
    }

    fun sendFile(file: UploadedFile): Single<BaseElberexBean<UploadedFile, Any>> {
        val localFile = File(Uri.parse(file.url).path!!)
        val extension = localFile.extension
        // The MIME type is derived from the extension and used as the media type; unknown types
        // give a null media type.
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        // For example, a local file named report.pdf gives the extension pdf, which MimeTypeMap
        // maps to application/pdf.
        val fileRequestBody = localFile.asRequestBody(mimeType?.toMediaTypeOrNull())
        // The uploaded file name is transliterated, while the body is still read from the local
        // file under its original name.
        val fileParam = MultipartBody.Part.createFormData("file", Transliterate.transliterate(localFile.name), fileRequestBody)
        return retrofitService.uploadFile(fileParam)
    }

    /**
     * Tells the base class which Retrofit interface to build retrofitService from.
     */
    override fun getServiceClass() = NewsFeedUploadRetrofitService::class.java
}
