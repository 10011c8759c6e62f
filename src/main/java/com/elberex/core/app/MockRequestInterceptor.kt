/*
 * OkHttp interceptor that answers requests with locally built responses. A request is mocked when
 * its Retrofit method carries @MockResponse or when addMock registered a block for its method and
 * path. The annotation sets code, message and body first, and the block can then override any of
 * them. Other requests pass through unchanged.
 */
package com.elberex.core.app

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Invocation

class MockRequestInterceptor : Interceptor {

    private val mockMap = mutableMapOf<String, (Response.Builder.() -> Unit)>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val method = request.method
        val encodedPath = request.url.encodedPath
        val mockResponse = request.getAnnotation(MockResponse::class.java)
        // Keys are lowercased on both sides, so addMock("GET", "/Users") matches a GET to /users.
        // The url must be the encoded path, without host or query.
        val mockAction = mockMap["$method: $encodedPath".lowercase()]
        return if (mockResponse != null || mockAction != null) {
            val response = Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
            mockResponse?.let {
                response.code(it.code)
                // For codes from 400 up, the annotation body becomes the status message and the
                // response body is empty.
                if (it.code >= 400) {
                    response.message(it.body)
                    response.body("".toResponseBody())
                } else {
                    response.message(it.body)
                    response.body(it.body.toResponseBody(it.contentType.toMediaTypeOrNull()))
                }
            }
            mockAction?.let {
                response.it()
            }
            val r = response.build()
            // The real request is still sent and its response is closed unread. The caller
            // receives only the mock r.
            chain.proceed(r.request).close()
            r
        } else {
            chain.proceed(request)
        }
    }

    fun addMock(method: String, url: String, block: Response.Builder.() -> Unit) {
        mockMap["$method: $url".lowercase()] = block
    }

    /**
     * Reads the annotation from the Retrofit Invocation tag. A request without that tag yields
     * null.
     */
    private fun <T : Annotation> Request.getAnnotation(annotationClass: Class<T>): T? {
        return tag(Invocation::class.java)
            ?.method()
            ?.getAnnotation(annotationClass)
    }
}
