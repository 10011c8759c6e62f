/*
 * Turns a shop target into a link: the app form adds store/{id} and, for isToast, the
 * single-screen query; the web form adds shop and then {id}-link.
 */
package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class GiftStoreFormatter : RouterFormatter<GiftStoreFormatterArguments>() {

    override fun formatArguments(data: GiftStoreFormatterArguments, url: Url): String {
        data.id?.let {
            url.addPathSegments(WebUrlConsts.SEGMENT_STORE, it.toString())
        }
        if (data.isToast) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return url.getStringUrl()
    }

    override fun formatWebUrl(data: GiftStoreFormatterArguments): String {
        val url = Url(webLink)
        url.addPathSegment(GiftStoreUrlConverter.SHOP)
        // For id 7 this appends the segment 7-link; with no id the link stops at shop.
        data.id?.let { url.addPathSegment("$it-link") }
        return url.getStringUrl()
    }
}
