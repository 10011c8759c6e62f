/*
 * An OkHttp interceptor that sets the Accept-Language header from LocaleRepository and picks the
 * language by an annotation on the Retrofit method.
 */
package com.elberex.core.services.network

import com.elberex.core.di.annotations.InterfaceLocale
import com.elberex.core.services.LocaleRepository
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * Asks for content in the user's content language; calls marked [InterfaceLocale] ask for the
 * interface language instead.
 */
class AcceptLanguageInterceptor(private val localeRepository: LocaleRepository) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Retrofit tags its requests with their Invocation; a request without one gets the content
        // language.
        val interfaceLocale = request.tag(Invocation::class.java)?.method()
            ?.isAnnotationPresent(InterfaceLocale::class.java) == true
        // If reading the language throws or gives null, the request goes on without the header.
        val language = try {
            if (interfaceLocale) localeRepository.getInterfaceLanguage() else localeRepository.getContentLanguage()
        } catch (e: Exception) {
            null
        } ?: return chain.proceed(request)
        // header replaces any earlier Accept-Language; toLanguageTag gives a BCP 47 tag such as
        // de-DE.
        return chain.proceed(request.newBuilder().header("Accept-Language", language.locale.toLanguageTag()).build())
    }
}
