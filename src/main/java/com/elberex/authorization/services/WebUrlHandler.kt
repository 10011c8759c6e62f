package com.elberex.authorization.services

import com.elberex.core.splitQueryArguments
import java.io.UnsupportedEncodingException
import java.net.URI

abstract class WebUrlHandler(
        protected var startDomain: String
) {

    abstract fun getQueryParams(url: String): Map<String, Any>

    @Throws(UnsupportedEncodingException::class)
    fun splitArguments(query: String?, uri: URI): Map<String, Any> {
        val queryMap: Map<String, String?> = query?.splitQueryArguments() ?: mapOf()
        // The map on the right wins on duplicate keys, so any redirect_uri in the query is
        // replaced by scheme, host and path only, dropping port, query and fragment.
        return (queryMap + mapOf("redirect_uri" to "${uri.scheme}://${uri.host}${uri.path}")).mapValues { it.value ?: "" }
    }

    open fun getContentUri(uri: String): String? {
        return uri
    }

    fun checkDomain(url: String): Boolean {
        // Prefix match on the raw string, with no parsing or case folding; the prefix must end
        // at a path, query or fragment boundary.
        return url.startsWith(startDomain) &&
                (url.length == startDomain.length || startDomain.endsWith("/") || url[startDomain.length] in "/?#")
    }

}
