/*
 * Streams an InputStream into an OkHttp request body in 1 MiB chunks. After each chunk it reports
 * the cumulative bytes written against a length taken from available().
 */
package com.elberex.core.services

import java.io.InputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class UploadProgressRequestBody(
    private val contentType: MediaType?,
    private val inputStream: InputStream,
    private val listener: ProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? = contentType

    override fun contentLength(): Long = inputStream.available().toLong()

    /**
     * use closes the stream at the end. For example, a 2.5 MiB stream reports 1 MiB, then 2 MiB,
     * then 2.5 MiB.
     */
    override fun writeTo(sink: BufferedSink) {
        val contentLength = contentLength()
        val buffer = ByteArray(BUFFER_SIZE)
        var uploaded = 0L
        inputStream.use {
            var read = it.read(buffer)
            while (read >= 0) {
                sink.write(buffer, 0, read)
                uploaded += read
                read = it.read(buffer)
                listener.onRequestProgress(uploaded, contentLength)
            }
        }
    }

    interface ProgressListener {
        fun onRequestProgress(bytesWritten: Long, contentLength: Long)
    }

    companion object {
        private const val BUFFER_SIZE = 1048576
    }
}
