package com.elberex.authorization.services

/**
 * Picks the handler that reads the identity provider's redirect for a login type.
 */
object AuthHandlerFactory {
    fun getHandler(redirectUri: String, type: String): WebUrlHandler? = when (type) {
        "oauth2", "open_api" -> OAuthHandler(redirectUri)
        "sap_assertion_ticket" -> SapAuthHandler()
        else -> null
    }
}
