package com.elberex.info.services

/**
 * The category asked for is an interactive (html) catalog, so it opens in the catalog screen.
 */
class RedirectToHtmlException(message: String) : Exception(message)
