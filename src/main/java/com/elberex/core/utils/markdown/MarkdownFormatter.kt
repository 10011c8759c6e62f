/*
 * Renders Markdown into styled Android text with Markwon, replacing the default spans for block
 * quotes, headings, links, paragraphs and list items with app-specific spans that all share one
 * theme. The Markwon instance is built on first use, and configure attaches a single plugin to it
 * before the build. Link spans hold linkResolver, which forwards opened links to the injected link
 * opener. Context and the link opener come from the application's assembly, so the assembly must
 * be ready before this object is created.
 */
package com.elberex.core.utils.markdown

import android.content.Context
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.OpenLinkAction
import com.elberex.core.color
import com.elberex.core.dp
import com.elberex.core.sp
import com.elberex.core.utils.markdown.spans.ElberexBlockQuoteSpan
import com.elberex.core.utils.markdown.spans.ElberexHeadingSpan
import com.elberex.core.utils.markdown.spans.ElberexLinkSpan
import com.elberex.core.utils.markdown.spans.ElberexListItemSpanFactory
import com.elberex.core.utils.markdown.spans.ElberexMarkwonTheme
import com.elberex.core.utils.markdown.spans.ElberexTextSpan

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.MarkwonSpansFactory
import io.noties.markwon.MarkwonVisitor
import io.noties.markwon.core.CoreProps

import javax.inject.Singleton

import org.commonmark.node.BlockQuote
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.Link
import org.commonmark.node.ListItem
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak

@Singleton
class MarkdownFormatter {

    /**
     * Although lazy, this is read as soon as the formatter is constructed, because theme below
     * reads it in its initializer.
     */
    private val context: Context by lazy {
        BaseApp.application.assembly.getInstance(Context::class.java)
    }

    private val linkHandler: OpenLinkAction by lazy {
        BaseApp.application.assembly.getInstance(OpenLinkAction::class.java)
    }

    /**
     * Built on the first call to withTextView, format or getMarkdown. configure must run before
     * build so the custom plugin is part of the instance.
     */
    private val markdownInstance: Markwon by lazy {
        val builder = Markwon.builder(context)
        configure(builder)
        builder.build()
    }

    /**
     * linkHandler is lazy, so the opener is looked up only when a link is actually opened.
     */
    private val linkResolver = ElberexLinkResolver {
        linkHandler.open(it)
    }

    /**
     * Built eagerly at construction and shared by every span factory below, so all rendered text
     * uses the same colors, sizes, drawables and margins.
     */
    private val theme = ElberexMarkwonTheme.ElberexBuilder(context)
        .accentColor(context.color(R.color.primary))
        .blockListNumberTextColor(context.color(R.color.headline_text_light))
        .blockListNumberTextSize(context.sp(10f))
        .blockQuoteDrawable(ContextCompat.getDrawable(context, R.drawable.ic_markdown_block_quote))
        .blockQuoteMargin(context.dp(16))
        .blockQuoteTextSize(context.sp(16f))
        .blockListDrawable(ContextCompat.getDrawable(context, R.drawable.ic_markdown_block_list))
        .blockListNumberDrawable(
            ContextCompat.getDrawable(
                context,
                R.drawable.ic_markdown_block_list_number
            )
        )
        .blockListMargin(context.dp(30))
        .blockListSpace(context.dp(16))
        .h1Size(context.sp(20f))
        .h2Size(context.sp(16f))
        .h3Size(context.sp(16f))
        .build()

    private fun configure(builder: Markwon.Builder) {
        builder.usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureVisitor(builder: MarkwonVisitor.Builder) {
                super.configureVisitor(builder)
                // Both soft and hard line breaks are rendered as real new lines
                builder.on(SoftLineBreak::class.java) { visitor, _ ->
                    visitor.forceNewLine()
                }.on(HardLineBreak::class.java) { visitor, _ ->
                    visitor.forceNewLine()
                }
            }

            override fun configureSpansFactory(builder: MarkwonSpansFactory.Builder) {
                super.configureSpansFactory(builder)
                builder.setFactory(BlockQuote::class.java) { _, _ ->
                    ElberexBlockQuoteSpan(theme)
                }
                // require throws if the heading level prop is missing.
                builder.setFactory(Heading::class.java) { _, props ->
                    ElberexHeadingSpan(theme, CoreProps.HEADING_LEVEL.require(props))
                }
                // Every link span gets the same linkResolver, so opened links reach linkHandler,
                // as do any listeners registered through addLinkListener.
                builder.setFactory(Link::class.java) { _, props ->
                    ElberexLinkSpan(theme, CoreProps.LINK_DESTINATION.require(props), linkResolver)
                }
                builder.setFactory(Paragraph::class.java) { _, _ ->
                    ElberexTextSpan(theme)
                }
                // List items are passed a factory object created once with the theme, rather than
                // an inline lambda.
                builder.setFactory(ListItem::class.java, ElberexListItemSpanFactory(theme))
            }
        })
    }

    /**
     * Parses, renders and applies the result to textView in one call.
     */
    fun withTextView(textView: TextView, text: String) {
        markdownInstance.setMarkdown(textView, text)
    }

    /**
     * Returns the styled text without binding it to any view.
     */
    fun format(text: String): Spanned = markdownInstance.toMarkdown(text)

    fun getMarkdown(): Markwon = markdownInstance

    /**
     * Delegates to the shared linkResolver, which every link span produced by this formatter also
     * holds.
     */
    fun addLinkListener(widget: View, listener: ElberexLinkResolver.LinkListener) {
        linkResolver.addLinkListener(widget, listener)
    }
}
