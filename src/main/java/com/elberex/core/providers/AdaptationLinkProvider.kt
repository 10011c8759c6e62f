package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class AdaptationLinkProvider {

    private val apiService = BaseApp.getApplication().assembly.getInstance(ExternalTokenApiService::class.java)

    /***
     * @param url  ссылка, к которой добавляется токен
     * @param withToken флаг говорит о том, нужно ли передать в параметры ссылки токен
     */
    suspend fun get(url: String, withToken: Boolean): String {
        // Without a token the url is returned untouched and no request is made.
        if (!withToken) return url

        val tokenResult = apiService.getExternalToken().success
        // A failed token request still appends "token=" with an empty value.
        val token = tokenResult?.token ?: ""

        // Appends with "&" when the url already has a query, otherwise starts one with "?".
        val separatorParam = if (url.contains('?')) "&" else "?"

        val tokenQueryParam = "${separatorParam}token=${token}"

        return url + tokenQueryParam
    }
}
