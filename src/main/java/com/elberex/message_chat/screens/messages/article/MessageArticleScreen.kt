/*
 * Shows one message, either as HTML in a WebView when it has an article or as markdown text with
 * an optional image, together with like and comment counters. onCreate binds the views and
 * collects viewModel.articleFlow, switching what is visible for Loading, Success and Error.
 * onResume asks the view model to load the message given by the screen arguments. Like and share
 * taps are passed back to the view model. onDestroy blanks the WebView.
 */
package com.elberex.message_chat.screens.messages.article

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.data.api.Image
import com.elberex.core.color
import com.elberex.core.gone
import com.elberex.core.loadDataWithBaseURL
import com.elberex.core.setImage
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.screens.ScreenArguments
import java.net.UnknownHostException
import kotlinx.coroutines.launch

class MessageArticleScreen : ElberexScreen(), ContentScreen {
    /**
     * Built lazily on first use by invoking the closure object with this screen and casting the
     * result, so the view model is created after the screen exists.
     */
    private val viewModel: MessageArticleViewModel by lazy { MessageArticleScreenSpecialInlinedViewModelsClosure(this)() as MessageArticleViewModel }
    private val networkStateProvider = BaseApp
        .getApplication()
        .assembly
        .getInstance(NetworkStateProvider::class.java)
    private val analyticService = BaseApp
        .getApplication()
        .assembly
        .getInstance(MessagesAnalyticService::class.java)
    private val hapticsService = BaseApp
        .getApplication()
        .assembly
        .getInstance(HapticsService::class.java)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_message_article, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val markdownLayout = root.findViewById<View>(R.id.markdown_layout)
        val markdownView = root.findViewById<TextView>(R.id.markdown_view)
        val webView = root.findViewById<WebView>(R.id.web_view)
        val likes = root.findViewById<TextView>(R.id.likes)
        val comments = root.findViewById<TextView>(R.id.comments)
        val emptyStub = root.findViewById<View>(R.id.empty_stub)
        val support = root.findViewById<View>(R.id.support)
        val imageMarkdown = root.findViewById<ImageView>(R.id.image_markdown)
        val loading = root.findViewById<View>(R.id.loading)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)

        // The share item stays hidden until a Success result gives it a message id to share.
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }

        toolbar.inflateMenu(R.menu.menu_messages_details)
        val shareButton = toolbar.menu.findItem(R.id.share)
        shareButton?.isVisible = false

        support.setOnClickListener { navigate(MessagesChatAndroidRouter.toSupportScreen()) }
        initWebViewSettings(webView)
        // Every emission of the flow redraws the screen, so a later Success replaces the counters
        // and click listeners set by an earlier one.
        lifeCycleScope.launch {
            viewModel.articleFlow.collect {
                if (it is MessageArticleViewModel.Result.Loading) {
                    loading.visible()
                    emptyStub.gone()
                } else if (it is MessageArticleViewModel.Result.Success) {
                    // The loader fades to transparent and is only removed once the animation ends.
                    loading.animate().alpha(0F).withEndAction { loading.gone() }
                    if (it.message.article != null) {
                        // HTML is loaded only while webView.url is null. Once a page has set a
                        // URL, later Success emissions skip the reload and the HTML-open analytics
                        // event.
                        if (webView.url == null) {
                            webView.loadDataWithBaseURL(it.message.article.text)
                            markdownLayout.gone()
                            webView.visible()
                            analyticService.sendHtmlOpenEvent(it.message.id)
                        }
                    } else {
                        webView.gone()
                        // Markdown branch: the WebView is hidden and the text plus optional image
                        // are shown instead.
                        markdownView.toMarkDown(it.message.text)
                        markdownLayout.visible()
                        val image = it.message.image
                        if (image != null) {
                            imageMarkdown.setImage(
                                image,
                                R.drawable.ic_stub_wide_material_component
                            )
                            imageMarkdown.visible()
                            // The tap opens the original-size image URL, not the thumbnail set
                            // above.
                            imageMarkdown.setOnClickListener {
                                navigate(
                                    BaseRouter.toFullImageScreen(Image(image.origin.url))
                                )
                                analyticService.sendImageShowEvent()
                            }
                        } else {
                            imageMarkdown.gone()
                        }
                        analyticService.sendMarkDownOpenEvent(it.message.id)
                    }
                    updateCommentsField(comments, it.message)
                    updateLikesField(likes, it.message)

                    // These listeners capture the message from this emission. Because each Success
                    // sets them again, they always act on the latest state.
                    comments.setOnClickListener { _ -> onCommentClick(it.message.id) }
                    likes.setOnClickListener { view ->
                        if(networkStateProvider.isConnected()) {
                            hapticsService.trigger(view)
                            // Requests the opposite of the current like state, so a liked message
                            // is unliked.
                            viewModel.requestLike(it.message.id, !it.message.likes.isLiked)
                        } else {
                            showMessage(CommonMessage.NoNetworkError())
                        }
                    }
                    shareButton?.apply {
                        isVisible = true
                        setOnMenuItemClickListener { _ ->
                            viewModel.onShareClick(it.message.id)
                            true
                        }
                    }

                } else if (it is MessageArticleViewModel.Result.Error) {
                    loading.animate().alpha(0F).withEndAction { loading.gone() }
                    emptyStub.visible()
                    likes.gone()
                    comments.gone()
                    // Only an unknown-host failure shows the no-network message. Any other error
                    // leaves just the empty stub visible.
                    if (it.t is UnknownHostException) {
                        showMessage(CommonMessage.NoNetworkError())
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        (arguments as? Arguments)?.let {
            // Runs on every resume, so the message is fetched again when the user comes back to
            // the screen. Without Arguments nothing is requested.
            viewModel.request(module.id, it.id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val webView = root.findViewById<WebView>(R.id.web_view)
        // Replaces the page with empty data when the screen is destroyed, so the article no longer
        // stays loaded in the WebView.
        webView.loadDataWithBaseURL(null, "", null, null, null)
    }

    private fun initWebViewSettings(webView: WebView) {
        // JavaScript and DOM storage are turned on for the article HTML. A textZoom of 100 keeps
        // the page at its own size whatever the system font scale is, and all zooming is disabled.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.textZoom = 100
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(false)
        webView.webChromeClient = FullScreenChromeClient(root, webView)
    }

    /**
     * The field stays hidden when the message has no comments data. Otherwise it shows one of four
     * forms: the discuss prompt at 0 comments, a plain count such as "5" with no new ones, "+ 2"
     * coloured in full when all 2 are new, or "3 + 2" for 5 comments of which 2 are new.
     */
    private fun updateCommentsField(comments: TextView, messageModel: MessageModel) {
        comments.visibility = View.GONE
        if (messageModel.comments != null) {
            comments.visibility = View.VISIBLE
            val commented = messageModel.comments.isCommented
            val commentsCount = messageModel.comments.commentCount
            val newCommentsCount = messageModel.comments.newCommentCount
            // The selected state shows whether the user has commented.
            comments.isSelected = commented
            if (commentsCount > 0) {
                if (newCommentsCount > 0) {
                    val spannable = if (commentsCount == newCommentsCount) {
                        // Every comment is new, so the whole text gets the highlight colour.
                        SpannableString(String.format("+ %d", newCommentsCount)).apply {
                            setSpan(
                                ForegroundColorSpan(context.color(R.color.not_started)),
                                0,
                                length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        SpannableString(
                            String.format(
                                "%d + %d",
                                commentsCount - newCommentsCount,
                                newCommentsCount
                            )
                        ).apply {
                            // The highlight starts after as many characters as the old count
                            // has, so for "3 + 2" it covers " + 2".
                            setSpan(
                                ForegroundColorSpan(context.color(R.color.not_started)),
                                (commentsCount - newCommentsCount).toString().length,
                                length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    }
                    comments.text = spannable
                } else {
                    // Nothing new, so the total is shown without any highlight.
                    comments.text = commentsCount.toString()
                }
            } else {
                comments.text = context.resources.getString(R.string.messages_discuss_text)
            }
        }
    }

    /**
     * Likes are always shown. The text turns the "wrong" colour when liked. A count of 0 shows
     * empty text, and 7 shows "7".
     */
    private fun updateLikesField(likes: TextView, messageModel: MessageModel) {
        likes.visible()
        val isLike = messageModel.likes.isLiked
        val likeCount = messageModel.likes.likeCount
        likes.isSelected = isLike
        likes.setTextColor(
            if (isLike) context.color(R.color.wrong) else context.color(R.color.section_text)
        )
        likes.text = if (likeCount > 0) likeCount.toString() else ""
    }

    /**
     * Connectivity is checked before both the analytics event and the navigation, so offline taps
     * only show the no-network message.
     */
    private fun onCommentClick(id: Int) {
        if(networkStateProvider.isConnected()) {
            analyticService.sendMessageViewCommentsBtnEvent()
            navigate(MessagesChatAndroidRouter.toCommentsScreen(id))
        } else {
            showMessage(CommonMessage.NoNetworkError())
        }
    }

    /**
     * Carries the id of the message to show. onResume reads it.
     */
    class Arguments(val id: Int) : ScreenArguments
}
