/*
 * Interceptor that writes each call as separate logger lines: the request line, headers, request
 * and response bodies in chunks of at most 1024 characters, any error message, then the status
 * line with elapsed time. The call runs first, and everything is logged after it finishes or
 * fails. A failure therefore still produces a full entry before the original Throwable is
 * rethrown.
 */
package com.elberex.core.app

import java.nio.charset.Charset
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor.Logger
import okio.Buffer

class MultilineHttpLoggerInterceptor(
    val logger: Logger
) : Interceptor {

    private val utf8: Charset = Charset.forName("UTF-8")
    /**
     * Only the subtype json is compared below, so text/json bodies are logged as well as
     * application/json.
     */
    private val contentType: MediaType? = "Application/JSON".toMediaTypeOrNull()

    override fun intercept(chain: Interceptor.Chain): Response {
        val start = System.currentTimeMillis()
        val request = chain.request()
        val requestLog = "--> ${request.method} ${request.url}"
        var errorMessage: String? = null

        var response: Response?
        var error: Throwable?
        try {
            response = chain.proceed(request)
            error = null
        } catch (e: Throwable) {
            error = e
            response = null
        }

        // Headers come from the request as it was finally sent, so headers added further down the
        // chain appear. On failure no headers are logged.
        val headersLog = response?.request?.headers?.let { headers ->
            var result = ""
            for (i in 0 until headers.size) {
                result = result + headers.name(i) + ": " + headers.value(i) + "\n"
            }
            result
        }

        // Non-JSON request bodies, such as multipart, are skipped entirely rather than summarised.
        val requestText = request.body?.let { body ->
            if (body.contentType()?.subtype == contentType?.subtype) {
                val buffer = Buffer()
                body.writeTo(buffer)
                buffer.readString(utf8)
            } else {
                null
            }
        }

        val responseText = response?.body?.let { body ->
            if (body.contentType()?.subtype == contentType?.subtype) {
                val source = body.source()
                // Buffers the whole response body in memory before logging, so a large JSON
                // response is held in full.
                source.request(Long.MAX_VALUE)
                // Read from a copy so the body stays readable for the caller
                source.buffer.clone().readString(utf8)
            } else {
                "receiving ${body.contentType()}"
            }
        }

        if (error != null) {
            errorMessage = error.localizedMessage
        }

        // Elapsed time covers the rest of the chain plus body buffering.
        val end = System.currentTimeMillis() - start
        val responseLog = "<-- ${response?.code ?: ""} ${request.method} ${request.url} ($end ms)"

        logger.log(requestLog)
        headersLog?.let { logger.log(it) }
        requestText?.chunked(1024)?.forEach { chunk ->
            logger.log(chunk)
        }
        responseText?.chunked(1024)?.forEach { chunk ->
            logger.log(chunk)
        }
        errorMessage?.let { logger.log(it) }
        logger.log(responseLog)

        if (error != null) {
            throw error
        }

        // Response is null only when error was set, and that case was rethrown above.
        return response!!
    }
}
