package com.elberex.authorization.data

/**
 * The identity provider page the login WebView opens.
 */
class AuthUriDto(val uri: String)
