/*
 * Handles a fixed portal start URL, trims content URIs before redirect_url and reads query
 * parameters through java.net.URI.
 */
package com.elberex.authorization.services

import java.net.URI

open class SapAuthHandler : WebUrlHandler("https://portal.example/0") {

    /**
     * The uri must contain redirect_url. For a?x=1&redirect_url=b the result is a?x=1&.
     */
    override fun getContentUri(uri: String) =
        uri.subSequence(0, uri.lastIndexOf("redirect_url")).toString()

    override fun getQueryParams(url: String): Map<String, Any> {
        val arguments = URI(url)
        return splitArguments(arguments.query, arguments)
    }

}
