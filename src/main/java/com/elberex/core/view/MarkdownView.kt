/*
 * A RecyclerView that renders markdown as a vertical list through ElberexMarkdownAdapter, with
 * callbacks for link and image clicks. The MarkdownFormatter is fetched from the application's
 * assembly the first time setText or setOnLinkClickListener needs it. The view acts as the
 * adapter's image-click listener and forwards each click to the lambda given to
 * setOnImageClickListener.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.markdown.ElberexLinkResolver
import com.elberex.core.utils.markdown.MarkdownFormatter
import io.noties.markwon.recycler.MarkwonAdapter

class MarkdownView : RecyclerView, ElberexMarkdownAdapter.OnImageClickListener {
    /**
     * The adapter is created during property initialisation with this view as its image-click
     * listener, before the constructors attach it and the layout manager.
     */
    private val adapter: MarkwonAdapter = ElberexMarkdownAdapter(this)
    private var imageClickListener: ((String) -> Unit)? = null
    /**
     * The lazy delegate delays the assembly lookup until first use instead of doing it in every
     * constructor.
     */
    private val formatter: MarkdownFormatter by lazy {
        BaseApp.getApplication().assembly.getInstance(MarkdownFormatter::class.java)
    }

    constructor(context: Context) : super(context) {
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setAdapter(adapter)
        layoutManager = LinearLayoutManager(context)
    }

    fun setText(text: String) {
        // Each call replaces the whole rendered content and redraws every item with
        // notifyDataSetChanged.
        adapter.setMarkdown(formatter.getMarkdown(), text)
        adapter.notifyDataSetChanged()
    }

    fun setOnLinkClickListener(listener: (String) -> Unit) {
        // The listener is registered on the shared formatter together with this view, wrapped as
        // an ElberexLinkResolver.LinkListener.
        formatter.addLinkListener(this, ElberexLinkResolver.LinkListener { listener(it) })
    }

    fun setOnImageClickListener(listener: (String) -> Unit) {
        this.imageClickListener = listener
    }

    /**
     * Image clicks that arrive before a listener is set are dropped by the null-safe call.
     */
    override fun onImageClick(url: String) {
        imageClickListener?.invoke(url)
    }
}
