/*
 * Builds the span for each list item Markwon renders, passing the theme and, only for ordered
 * lists, the item's number as text.
 */
package com.elberex.core.utils.markdown.spans

import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory
import io.noties.markwon.core.CoreProps

/**
 * List items drawn with the theme's bullet, or its number for ordered lists.
 */
class ElberexListItemSpanFactory(private val theme: ElberexMarkwonTheme) : SpanFactory {
    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any {
        // For example, the third item of an ordered list gives "3", and a bullet item passes null.
        val number = if (CoreProps.LIST_ITEM_TYPE.require(props) == CoreProps.ListItemType.ORDERED) {
            CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props).toString()
        } else null
        return ElberexOrderedListItemSpan(theme, number)
    }
}
