package com.elberex.core.services.network

import com.elberex.common_api.data.network.ResponseDto
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ErrorCodes
import com.elberex.core.services.UpdateException
import okhttp3.Request
import okio.Timeout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import java.io.IOException

/**
 * A call whose failed HTTP responses still give a body: the error body is read as the envelope
 * the server sends with its error code. An error body that is not an envelope keeps the failure.
 */
internal class ErrorBodyCall<T>(
    private val delegate: Call<T>,
    private val converter: Converter<okhttp3.ResponseBody, T>
) : Call<T> {

    /**
     * An answer that the app's version is no longer supported (1009) becomes the update event
     * before any caller reads it, and fails the call with [UpdateException].
     */
    private fun adapt(response: Response<T>): Response<T> = envelope(response).also {
        val body = it.body()
        val code = (body as? BaseElberexBean<*, *>)?.error?.code ?: (body as? ResponseDto<*>)?.error?.code
        if (code == ErrorCodes.VERSION_NOT_SUPPORTED) {
            BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.NeedUpdateApplication())
            throw UpdateException()
        }
    }

    private fun envelope(response: Response<T>): Response<T> {
        if (response.isSuccessful) return response
        val errorBody = response.errorBody() ?: return response
        val bytes = try { errorBody.bytes() } catch (e: IOException) { return response }
        val body = try {
            converter.convert(okhttp3.ResponseBody.create(errorBody.contentType(), bytes))
        } catch (e: Exception) {
            null
        } ?: return Response.error(okhttp3.ResponseBody.create(errorBody.contentType(), bytes), response.raw())
        // Retrofit takes a body only with a successful raw response; the envelope carries the error.
        return Response.success(body, response.raw().newBuilder().code(200).build())
    }

    override fun execute(): Response<T> = adapt(delegate.execute())

    override fun enqueue(callback: Callback<T>) {
        delegate.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val adapted = try {
                    adapt(response)
                } catch (e: UpdateException) {
                    // the update screen, which cannot be left, takes the place of the answer
                    return
                } catch (e: IOException) {
                    callback.onFailure(this@ErrorBodyCall, e)
                    return
                }
                callback.onResponse(this@ErrorBodyCall, adapted)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                callback.onFailure(this@ErrorBodyCall, t)
            }
        })
    }

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun clone(): Call<T> = ErrorBodyCall(delegate.clone(), converter)

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
