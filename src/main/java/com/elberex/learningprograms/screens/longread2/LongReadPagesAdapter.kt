/*
 * Shows each long-read page as one RecyclerView row, rendered either as HTML in a
 * ScrollableWebView or as Markdown in a nested RecyclerView, depending on the page type. Both
 * holders report three kinds of Action through the listener: reading progress as the user scrolls,
 * a next-page tap, and an image tap. The adapter turns each holder callback into the holder's
 * current position and the page at that position before calling the listener. The next button
 * starts enabled only if the page's stored progress is already 1. Scrolling enables it once
 * progress reaches 1, and scrolling never disables it again.
 */
package com.elberex.learningprograms.screens.longread2

import android.app.Activity
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.app.BaseApp
import com.elberex.core.dp
import com.elberex.core.loadDataWithBaseURL
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.utils.markdown.MarkdownFormatter
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.view.ElberexMarkdownAdapter
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.core.view.webview.ScrollableWebView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.model.LongReadPageModel

import io.noties.markwon.recycler.MarkwonAdapter

class LongReadPagesAdapter(
    private val webAssetProvider: WebViewAssetLoaderProvider,
    val listener: (LongReadPageModel, Action, Int) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, but setItems is the only path shown that also notifies the RecyclerView
     * of changes.
     */
    val items = mutableListOf<LongReadPageModel>()

    companion object {
        // These must equal the literal 0 and 1 branches in onCreateViewHolder; an unmatched value
        // reaches the error branch.
        private const val TypeHtml = 0
        private const val TypeMarkdown = 1
    }

    /**
     * Each holder gets a callback that looks up its absoluteAdapterPosition when the event fires,
     * not when it is created. A recycled or moved holder therefore reports the page it currently
     * shows, and events fired while it has NO_POSITION are dropped.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            0 -> inflater.inflate(R.layout.item_longread2_page, parent, false)
                    .let { LongReadPageHolder(it, webAssetProvider) { holder, action ->
                        val position = holder.absoluteAdapterPosition
                        if (position != RecyclerView.NO_POSITION) listener(items[position], action, position)
                    } }
            1 -> inflater.inflate(R.layout.item_markdown_longread_page, parent, false)
                .let { MarkdownLongReadPageHolder(it) { holder, action ->
                    val position = holder.absoluteAdapterPosition
                    if (position != RecyclerView.NO_POSITION) listener(items[position], action, position)
                } }
            else -> error("unknown holder type $viewType")
        }
    }

    /**
     * Holders of any other type are left unbound; only the two holder classes created above can
     * occur.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is LongReadPageHolder) {
            holder.bind(item)
        } else if (holder is MarkdownLongReadPageHolder) {
            holder.bind(item)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = when (items[position].type) {
        LongReadPageModel.Type.Html -> TypeHtml
        LongReadPageModel.Type.Markdown -> TypeMarkdown
    }

    /**
     * Replaces the whole list and rebinds every row; no per-item change animation is produced.
     */
    fun setItems(items: List<LongReadPageModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    class LongReadPageHolder(
        view: View,
        private val webAssetProvider: WebViewAssetLoaderProvider,
        private val listener: (holder: LongReadPageHolder, action: Action) -> Unit,
    ) : RecyclerView.ViewHolder(view) {

        private val content: ScrollableWebView = view.findViewById(R.id.content)
        private val button: ElberexButtonView = view.findViewById(R.id.button)
        private val buttonDescription: TextView = view.findViewById(R.id.button_description)
        /**
         * WebView contentHeight is in CSS pixels, so the scroll math multiplies it by density to
         * compare with scrollY and height, which are device pixels.
         */
        private val density = view.resources.displayMetrics.density

        private val linkHandler: LinkHandler

        private var webViewForLinks: WebView? = null

        /**
         * Worked example: contentHeight 1000 with scaleY 1, density 2 and a view height of 800
         * give maxY = 2000 - 800 - 4 = 1196. A scrollY of 1150 then gives about 0.96, which snaps
         * to 1 above 0.95. If maxY is 0 or less, the whole page fits on screen and progress is 1
         * at once.
         */
        private val onScrollListener = object : ScrollableWebView.OnScrollChangeListener {
            override fun onScrollChanged(scrollableWebView: ScrollableWebView, l: Int, t: Int) {
                val contentHeight = (content.contentHeight * content.scaleY)
                if (contentHeight > 0) {
                    val maxY = (contentHeight * density - content.height - 2 * density).toInt()
                    var percent = if (maxY <= 0) 1f else minOf(content.scrollY.toFloat() / maxY, 1f)
                    if (percent > 0.95f) {
                        percent = 1f
                    }
                    listener(this@LongReadPageHolder, Action.Progress(absoluteAdapterPosition, percent))
                    // Only moves the button from disabled to enabled; a lower progress after
                    // scrolling back up keeps it enabled.
                    button.isEnabled = button.isEnabled || percent >= 1.0f
                } else {
                    // Content is not measured yet, try again shortly
                    content.postDelayed({ onScrollChanged(scrollableWebView, l, t) }, 100)
                }
            }
        }

        /**
         * The link handler is taken from the application's assembly before the web view's clients
         * are set, because both clients call it.
         */
        init {
            val application = BaseApp.getApplication()
            val assembly = application.assembly
            linkHandler = assembly.getInstance(LinkHandler::class.java)

            content.settings.javaScriptEnabled = true
            content.settings.domStorageEnabled = true
            content.settings.textZoom = 100
            content.settings.builtInZoomControls = false
            content.settings.displayZoomControls = false
            content.settings.setSupportZoom(false)
            // Without multiple-window support, links that ask for a new window would not reach
            // onCreateWindow below.
            content.settings.setSupportMultipleWindows(true)
            // The cast requires the item view's context to be an Activity. Its content root is
            // where the chrome client works, together with this web view.
            content.webChromeClient = object : FullScreenChromeClient(
                (view.context as Activity).findViewById<ViewGroup>(android.R.id.content),
                content
            ) {
                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?
                ): Boolean {
                    // Returning false tells the WebView that no window was created.
                    if (resultMsg == null) {
                        return false
                    }
                    // Links opened in a new window are passed to the link handler
                    if (webViewForLinks == null) {
                        // One off-screen WebView is created lazily and reused for every new-window
                        // request. Its client passes each navigation it receives to the link
                        // handler instead of loading it.
                        webViewForLinks = WebView(content.context).apply {
                            webViewClient = object : WebViewClient() {
                                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                                    return linkHandler.handle(request?.url?.toString() ?: "")
                                }
                            }
                        }
                    }
                    webViewForLinks?.let {
                        (resultMsg.obj as WebView.WebViewTransport).webView = it
                        resultMsg.sendToTarget()
                    }
                    return true
                }
            }
            content.webViewClient = object : WebViewClient() {
                // Requests the asset loader can serve get its response; any other request falls
                // back to the default handling.
                override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                    return webAssetProvider.assetLoader
                        .shouldInterceptRequest(request.url)
                        ?: super.shouldInterceptRequest(view, request)
                }

                // Every navigation in the page goes to the link handler. Its boolean result
                // decides whether the WebView itself skips loading the URL.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url.toString()
                    return linkHandler.handle(url)
                }
            }
            content.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // Computing progress on attach lets a page that needs no scrolling report 1 and
                // enable its button without any scroll event.
                override fun onViewAttachedToWindow(v: View) =
                    onScrollListener.onScrollChanged(content, content.scrollX, content.scrollY)

                override fun onViewDetachedFromWindow(v: View) {}
            })
            content.setOnScrollChangeListener(onScrollListener)
            // The name registered here must match the script call that bind injects into each img
            // tag.
            content.addJavascriptInterface(ImagePreviewWebInterface(this), "elberexImagePreview")

            button.setOnClickListener { listener(this, Action.NextPage(absoluteAdapterPosition)) }
        }

        /**
         * The title becomes an h1 with horizontal padding of 4 dp, converted to pixels. Only the
         * exact lowercase text <img gets the click handler injected.
         */
        fun bind(page: LongReadPageModel) {
            val context = itemView.context
            val style = "<h1 style=\"padding: 0 ${context.dp(4)}px;\">"
            // Every image reports its clicks to the javascript interface
            val data = style + page.title + "</h1>" +
                    page.content.replace("<img", "<img onClick={elberexImagePreview.onImageClick(this.src);}")
            content.loadDataWithBaseURL(data)
                buttonDescription.text = page.nextPage
                // A null nextPage marks the last page: the button shows the finish label and the
                // description is hidden.
                if (page.nextPage == null) {
                    button.setText(R.string.common_finish_button)
                    buttonDescription.visibility = View.GONE
                } else {
                    button.setText(R.string.common_next_page_button)
                    buttonDescription.visibility = View.VISIBLE
                }
            // Set on every bind because holders are recycled; otherwise a fresh page could inherit
            // an enabled button from the previous one.
            button.isEnabled = page.progress >= 1.0f
        }

        fun onImageClick(url: String) {
            listener(this, Action.Image(url))
        }

        class ImagePreviewWebInterface(val holder: LongReadPageHolder) {
            @JavascriptInterface
            fun onImageClick(url: String) {
                // Methods exposed through JavascriptInterface are not called on the main thread,
                // so the call is posted to the item view before it reaches the listener.
                holder.itemView.post { holder.onImageClick(url) }
            }
        }
    }

    /**
     * The Markdown counterpart of the HTML holder. It keeps the same button rules and Action
     * callbacks, and also receives image taps from its Markdown adapter.
     */
    class MarkdownLongReadPageHolder(
        view: View,
        private val listener: (holder: MarkdownLongReadPageHolder, action: Action) -> Unit,
    ) : RecyclerView.ViewHolder(view), ElberexMarkdownAdapter.OnImageClickListener {

        private val content: RecyclerView = view.findViewById(R.id.content)
        private val button: ElberexButtonView = view.findViewById(R.id.button)
        private val buttonDescription: TextView = view.findViewById(R.id.button_description)
        /**
         * The adapter is given this holder as its image click listener, so its image taps arrive
         * at onImageClick below.
         */
        private val adapter: MarkwonAdapter = ElberexMarkdownAdapter(this)

        private val markdownFormatter: MarkdownFormatter

        private val onScrollListener = object : RecyclerView.OnScrollListener() {
            // Progress is recomputed on scroll-state changes, not on every scrolled pixel. The
            // fraction is (offset + extent) / range. For example, offset 1500 and extent 1000 in a
            // range of 3000 give about 0.83. Unlike the HTML holder, there is no snap to 1 above
            // 0.95.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val scrollDiff = content.computeVerticalScrollRange()
                if (scrollDiff > 0) {
                    val scrollY =
                            recyclerView.computeVerticalScrollOffset() +
                                    recyclerView.computeVerticalScrollExtent()
                    val percent = Math.min(scrollY.toFloat() / scrollDiff, 1.0f)
                    listener(
                        this@MarkdownLongReadPageHolder,
                        Action.Progress(absoluteAdapterPosition, percent)
                    )
                    button.isEnabled = button.isEnabled || percent >= 1.0f
                } else {
                    // Content is not measured yet, try again shortly
                    content.postDelayed({ onScrollStateChanged(recyclerView, newState) }, 100)
                }
            }
        }

        init {
            content.adapter = adapter
            content.layoutManager = LinearLayoutManager(view.context)
            content.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                // As with the HTML holder, attaching triggers a progress check, so content that
                // fits on screen reports 1 immediately.
                override fun onViewAttachedToWindow(v: View) = onScrollListener.onScrollStateChanged(
                    content,
                    content.scrollState
                )

                override fun onViewDetachedFromWindow(v: View) {}
            })
            content.addOnScrollListener(onScrollListener)

            button.setOnClickListener { listener(this, Action.NextPage(absoluteAdapterPosition)) }

            val application = BaseApp.getApplication()
            val assembly = application.assembly
            // The formatter comes from the application assembly; bind uses its Markdown instance
            // for every page it renders.
            markdownFormatter = assembly.getInstance(MarkdownFormatter::class.java)
        }

        fun bind(page: LongReadPageModel) {
            buttonDescription.text = page.nextPage
            if (page.nextPage == null) {
                button.setText(R.string.common_finish_button)
                buttonDescription.visibility = View.GONE
            } else {
                button.setText(R.string.common_next_page_button)
                buttonDescription.visibility = View.VISIBLE
            }
            button.isEnabled = page.progress >= 1.0f
            // The title is prepended as a level-1 Markdown heading with optional closing hashes,
            // followed by a blank line and the page body.
            adapter.setMarkdown(markdownFormatter.getMarkdown(), "# " + page.title + " #\n\n" + page.content)
            // Setting the adapter again drops the previous page's rows, so the new page starts at its
            // top and its progress waits for its own layout instead of the old page's scroll.
            content.adapter = adapter
            // Checks progress right after binding. Before layout the range is 0, so this falls
            // into the delayed retry above.
            onScrollListener.onScrollStateChanged(content, content.scrollState)
        }

        override fun onImageClick(url: String) {
            listener(this, Action.Image(url))
        }
    }

    /**
     * NextPage and Progress carry the adapter position read when they were raised; Progress also
     * carries a fraction capped at 1. Image carries the tapped image URL.
     */
    sealed class Action {
        class NextPage(val page: Int) : Action()
        class Image(val url: String) : Action()
        class Progress(val page: Int, val progress: Float) : Action()
    }
}
