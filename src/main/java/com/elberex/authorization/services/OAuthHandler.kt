/*
 * Extracts query parameters from an OAuth URL by parsing it with java.net.URI and handing its
 * decoded query and the URI to the inherited splitArguments.
 */
package com.elberex.authorization.services

import java.net.URI

open class OAuthHandler(startDomain: String) : WebUrlHandler(startDomain) {

    override fun getQueryParams(url: String): Map<String, Any> {
        val arguments = URI(url)
        return splitArguments(arguments.query, arguments)
    }
}
