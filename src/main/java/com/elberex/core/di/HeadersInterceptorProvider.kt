/*
 * Builds the OkHttp interceptors that add common request headers. Authorization is added only when
 * an AuthStorage is given.
 */
package com.elberex.core.di

import com.elberex.core.services.LocaleRepository
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.ElberexAuthorizationInterceptor
import com.elberex.core.services.network.AcceptLanguageInterceptor
import com.elberex.core.services.network.UserAgentInterceptor
import okhttp3.Interceptor

class HeadersInterceptorProvider(
    private val storage: AuthStorage?,
    private val userAgent: String,
    private val localeManager: LocaleRepository
) : InterceptorProvider {

    /**
     * Each call creates fresh interceptor instances in a fixed order: user agent, then language,
     * then authorization.
     */
    override fun get(): List<Interceptor> {
        val list = mutableListOf<Interceptor>()
        list.add(UserAgentInterceptor(userAgent))
        list.add(AcceptLanguageInterceptor(localeManager))

        // With null storage, requests carry no authorization interceptor.
        if (storage != null) {
            list.add(ElberexAuthorizationInterceptor(storage))
        }
        return list
    }
}
