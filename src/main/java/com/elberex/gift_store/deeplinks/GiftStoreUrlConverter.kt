package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

/**
 * Turns web shop links into app links of the "shop" module:
 * shop/orders/:id -> shop/{configurationId}/orders/:id, shop/:id -> shop/{configurationId}/store/:id,
 * shop -> shop/{configurationId}.
 */
class GiftStoreUrlConverter : UrlConverter(SHOP) {

    override fun forType(segment: String?): Boolean = segment == SHOP

    override fun convert(url: Url, state: ApplicationState): Url? = when {
        url.like("$SHOP/${WebUrlConsts.SEGMENT_ORDERS}/{int}") -> single(
            state, WebUrlConsts.SEGMENT_ORDERS, url.pathSegments[2]
        )
        url.like("$SHOP/{int}") -> single(state, WebUrlConsts.SEGMENT_STORE, url.pathSegments[1])
        url.like(SHOP) -> Url(webUrl).apply {
            addPathSegments(type, supportConfiguration?.id.toString())
            if (state != ApplicationState.KILLED_APP) {
                addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }
        else -> null
    }

    private fun single(state: ApplicationState, segment: String, id: String): Url =
        Url(webUrl).apply {
            addPathSegments(type, supportConfiguration?.id.toString(), segment, id)
            // Over a running app the target opens alone; from a cold start the catalogue is below it.
            if (state != ApplicationState.KILLED_APP) {
                addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        }

    companion object {
        const val SHOP = "shop"
    }
}
