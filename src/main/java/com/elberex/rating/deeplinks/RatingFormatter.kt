/*
 * Adds the user id query to the base URL only when one is given, then returns the URL's string
 * form.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

/**
 * Formats the link RatingParser reads: "<module>[?user_id=N]".
 */
internal class RatingFormatter : RouterFormatter<RatingFormatterArguments>() {

    override fun formatArguments(data: RatingFormatterArguments, baseUrl: Url): String {
        data.userId?.let { baseUrl.addQuery(WebUrlConsts.QUERY_USER_ID, it.toString()) }
        return baseUrl.stringUrl
    }
}
