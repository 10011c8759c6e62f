/*
 * Uploads content named by a URI as multipart form data and adds a server-issued token to URLs,
 * using the Retrofit interface that the RetrofitInteractorService base builds from
 * getServiceClass. uploadFile checks connectivity, opens the URI's stream on the IO dispatcher and
 * looks up a display name for the part's filename and MIME type. It then wraps the stream in a
 * progress-reporting body and keeps it open until the POST finishes. getTokenUrl fetches a token
 * first and appends it to the given URL.
 */
package com.elberex.core.services

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.events.AppEventBus
import com.elberex.core.parser.Url
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.services.dto.FileTokenResponse
import com.elberex.core.services.dto.FileUploadResponse
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.RetrofitInteractorService
import java.io.File
import java.net.UnknownHostException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

@Singleton
class FileUploadApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    @UploadOkHttp okHttpClient: OkHttpClient,
    eventBus: AppEventBus,
    private val networkStateProvider: NetworkStateProvider
) : RetrofitInteractorService<FileUploadApiService.FileUploadApi>(baseUrl, okHttpClient, eventBus) {

    override fun getServiceClass(): Class<FileUploadApi> {
        return FileUploadApi::class.java
    }

    suspend fun getTokenUrl(url: String): String {
        val tokenResponse = getRetrofitService().getToken()
        // A non-null error becomes a CodeException with the server's code and message; otherwise
        // success is treated as present.
        tokenResponse.error?.let {
            throw CodeException(it.code, it.message)
        }
        // The token goes on the given url as the "token" query parameter.
        return Url(url).apply {
            addQuery("token", tokenResponse.success!!.token)
        }.stringUrl
    }

    suspend fun uploadFile(
        ownerId: Int,
        uriString: String,
        progressListener: UploadProgressRequestBody.ProgressListener
    ): BaseElberexBean<FileUploadResponse, Any?> {
        // Fails before any stream is opened, so no input stream is left open when offline.
        if (!networkStateProvider.isConnected()) {
            throw UnknownHostException()
        }
        val body = mutableListOf<MultipartBody.Part>()
        val context = BaseApp.getApplication()
        val contentResolver = context.contentResolver
        val uri = Uri.parse(uriString)
        // A null stream from the resolver is turned into IllegalStateException.
        val inputStream =
            withContext(Dispatchers.IO) { contentResolver.openInputStream(uri) }
                ?: throw IllegalStateException()
        // The stream is already open here, so it is closed by hand if the name lookup throws.
        val fileName = try {
            getFileName(context, uri)
        } catch (e: Exception) {
            inputStream.close()
            throw e
        }

        // For "report.pdf" this gives "pdf" and "application/pdf"; with no dot the whole name is
        // used, and an unknown extension gives "", which toMediaTypeOrNull turns into a null media
        // type.
        val extension = fileName.substringAfterLast(".")
        val mime = MimeTypeMap.getSingleton()
        val contentType = mime.getMimeTypeFromExtension(extension) ?: ""
        body.add(
            MultipartBody.Part.createFormData(
                "file",
                Transliterate.transliterate(fileName),
                UploadProgressRequestBody(contentType.toMediaTypeOrNull(), inputStream, progressListener)
            )
        )
        body.add(MultipartBody.Part.createFormData("owner_id", ownerId.toString()))
        // The request body reads the stream while the call runs, so use keeps it open until
        // fileUpload returns and closes it on success or exception.
        return inputStream.use { getRetrofitService().fileUpload(body) }
    }

    /**
     * file: URIs use the last path segment; other schemes query DISPLAY_NAME, and "" is returned
     * when there is no cursor or the value is null.
     */
    private fun getFileName(context: Context, uri: Uri): String {
        if (uri.scheme == "file") {
            return uri.path?.let { File(it).name } ?: ""
        }
        val cursor = context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        cursor?.use {
            it.moveToFirst()
            return it.getString(it.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)) ?: ""
        }
        return ""
    }

    interface FileUploadApi {

        @GET("file/token")
        suspend fun getToken(): BaseElberexBean<FileTokenResponse, Any?>

        @Multipart
        @POST("file/upload")
        suspend fun fileUpload(@Part fileUrl: List<MultipartBody.Part>): BaseElberexBean<FileUploadResponse, Any?>

    }
}
