/*
 * Wires a debug screen whose presenter, once the view is created, hands a fixed markdown sample to
 * the view, which sets it on the MarkdownView of its layout. The screen class only joins
 * presenter, view and a plain interactor.
 */
package com.elberex.core.utils.markdown

import android.view.View
import com.elberex.core.R
import com.elberex.core.screens.BaseRouter
import com.elberex.core.view.MarkdownView
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * A debug screen that renders a sample of every markdown element the app's formatter supports,
 * to check how texts will look.
 */
class MarkdownDebugScreen @Inject constructor(
    presenter: MarkdownDebugPresenter,
    view: MarkdownDebugView,
    interactor: Interactor
) : Screen<BaseRouter, MarkdownDebugPresenter, MarkdownDebugView, Interactor, ScreenArguments>(presenter, view, interactor)

class MarkdownDebugPresenter @Inject constructor() : Presenter<BaseRouter, MarkdownDebugView, Interactor, ScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.showMarkdown(SAMPLE)
    }

    private companion object {
        /**
         * One sample per element: two heading levels, bold, italic, inline code, a bullet and a
         * numbered list, a quote and a link.
         */
        const val SAMPLE = "# Heading 1\n## Heading 2\n\nPlain text with **bold**, *italic* and `code`.\n\n" +
            "- first item\n- second item\n\n1. numbered\n2. list\n\n> A quote\n\n[A link](https://example.com)\n"
    }
}

class MarkdownDebugView @Inject constructor() : AndroidView<MarkdownDebugPresenter>() {

    /**
     * Looked up once, on the first showMarkdown call, and kept.
     */
    private val markdown by lazy { root.findViewById<MarkdownView>(R.id.markdown) }

    override fun getLayoutId(): Int = R.layout.screen_markdown_debug

    /**
     * Nothing to bind: the only view is reached through the lazy lookup.
     */
    override fun bindView(view: View) {}

    fun showMarkdown(text: String) = markdown.setText(text)
}
