package com.elberex.core.parser

/**
 * Turns a web link of the company site into the app's own link for the content it shows.
 */
interface WebUrlConverter {
    fun convert(deeplink: String, state: ApplicationState): Url
}
