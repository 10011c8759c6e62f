package com.elberex.core.services.auth

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the stored access token as "Authorization: Bearer <token>"; without a token the request
 * goes as it is.
 */
class ElberexAuthorizationInterceptor(private val storage: AuthStorage) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = storage.accessToken
        val request = chain.request()
        if (token.isNullOrEmpty() || request.header("Authorization") != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder().header("Authorization", "Bearer $token").build())
    }
}
