/*
 * OkHttp calls these two methods around each exchange; both read and write one map keyed by host.
 */
package com.elberex.authorization.services

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Keeps the cookies of the web requests in memory, by host.
 */
class WebCookieJar : CookieJar {
    private val cookies = mutableMapOf<String, List<Cookie>>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        // A new cookie replaces any stored one that shares its name, domain and path; all others
        // are kept.
        val kept = this.cookies[url.host].orEmpty().filter { old -> cookies.none { it.name == old.name && it.domain == old.domain && it.path == old.path } }
        this.cookies[url.host] = kept + cookies
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = cookies[url.host].orEmpty()
}
