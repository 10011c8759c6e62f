/*
 * Shows presentation content in a WebView inside a screen driven by a presenter, and wires
 * toolbar, refresh item, cookies, zoom, downloads, full-screen video and media permissions in
 * bindView. Content is opened with openUrl or openUrlLocal, which record startUrl; the WebView
 * client then keeps links under that prefix in place and hands every other link to the shared link
 * handler. Page loads, host-lookup failures and rejected certificates are reported back to the
 * presenter, which in turn drives the network status bar and refresh item through the set and hide
 * methods. bindView has to run before the open, network-bar and refresh methods, because they use
 * the views it configures.
 */
package com.elberex.core.screens.presentation

import android.Manifest
import android.annotation.SuppressLint
import android.content.res.Configuration
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.LayoutRes

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.Notifier
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.core.string
import com.elberex.core.utils.SupportSslCertificate
import com.elberex.core.utils.requestPermissions
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.core.visible
import com.elberex.screens.android.screen.base.AndroidView

import java.security.cert.CertificateException

/**
 * Screen that shows presentation content in a WebView.
 */
open class PresentationAndroidView<Self : PresentationAndroidView<Self, P>,
        P : PresentationPresenter<P, Self, *, *>> : AndroidView<P>(),
    ContentScreen {
    /**
     * Hidden WebView created per new-window request; it is kept only so it can be destroyed on the
     * next request or in destroy.
     */
    private var webViewForLinks: WebView? = null
    private val linkHandler =
        BaseApp.getApplication().assembly
            .getInstance(LinkHandler::class.java)
    private val analyticTracker: AnalyticManager =
        BaseApp.getApplication().assembly
            .getInstance(AnalyticManager::class.java)
    private val logoController =
        BaseApp.getApplication().assembly
            .getInstance(LogoController::class.java)
    /**
     * Resolved as a boxed Boolean under the IsTablet qualifier; it decides both the logo on the
     * toolbar and whether the toolbar follows orientation.
     */
    private val isTablet = BaseApp.getApplication().assembly
        .getNamedInstance(
            Boolean::class.javaObjectType,
            IsTablet::class.java
        )
    /**
     * Resolved lazily, so the dependency is looked up only when the first SSL error arrives.
     */
    private val sslConfiguration by lazy {
        BaseApp.getApplication().assembly
            .getInstance(SslConfiguration::class.java)
    }
    /**
     * Prefix of the currently opened page, used by handleUrl to tell in-content links from
     * external ones.
     */
    private var startUrl = ""
    /**
     * Read lazily from the inflated toolbar menu, so it is valid only after bindView has inflated
     * R.menu.menu_sync.
     */
    private val refreshMenuItem: MenuItem
            by lazy {
                root.findViewById<ElberexToolbar>(R.id.toolbar)
                    .menu.findItem(R.id.sync)
            }

    /**
     * A single instance is kept so every bar update can cancel a pending auto-hide with
     * removeCallbacks.
     */
    private val hideNetworkBarRunnable = Runnable {
        hideNetworkBar()
    }

    /**
     * These views are looked up lazily in root, so their first access must come after the screen
     * layout is inflated.
     */
    private val webView: WebView by lazy {
       root.findViewById(R.id.web_layout)
    }
    private val toolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }
    private val connectionMessage by lazy {
        root.findViewById<StatusTextView>(R.id.connection_message)
    }
    private val webLoader by lazy {
        BaseApp.getApplication().assembly
            .getInstance(WebViewAssetLoaderProvider::class.java)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(view: View) {

        with(webView.settings) {
            javaScriptEnabled = true
            allowFileAccess = true
        }

        if (isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }

        toolbar.setNavigationOnClickListener {
            presenter.back()
        }
        // On M and later the refresh item starts hidden and is shown only by setNetworkUnstableBar
        // or showRefreshItemSupport; below M it starts visible.
        toolbar.inflateMenu(R.menu.menu_sync)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshMenuItem.isVisible = false
        }
        // The click is routed to a different presenter method depending on whether the device runs
        // M or later; returning true marks the click as consumed.
        refreshMenuItem.setOnMenuItemClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                presenter.onRefreshClick()
            } else {
                presenter.onRefreshClickSupport()
            }
            true
        }
        // Applies the toolbar rule for the orientation at bind time; later changes arrive through
        // onConfigurationChanged.
        showToolbarByOrientation(view.context.resources.configuration.orientation)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies are a per-WebView setting, so they are enabled on this WebView
        // separately from the global accept flag.
        cookieManager.setAcceptThirdPartyCookies(
            webView,
            true
        )
        webView.settings.builtInZoomControls = true
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(true)
        webView.settings.domStorageEnabled = true

        webView
            .webViewClient =
            object : WebViewClient() {

                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest
                ): WebResourceResponse? {
                    // The asset loader answers requests for locally mapped urls; a null result
                    // lets the WebView fetch the request itself.
                    return webLoader.assetLoader.shouldInterceptRequest(request.url)
                }

                override fun onPageFinished(
                    view: WebView?,
                    url: String?
                ) {
                    super.onPageFinished(view, url)
                    // Notifies the presenter after every finished page, including reloads
                    // triggered by refresh.
                    presenter.onPageLoaded()
                }

                private fun handleUrl(urlString: String): Boolean {
                    // Links inside the opened content stay in this WebView
                    if (urlString.startsWith(startUrl)) return false
                    return linkHandler.handle(urlString)
                }

                private fun handleError(code: Int?, url: String?) {
                    // Failed favicon requests are ignored so a missing icon never shows a page
                    // error.
                    if (url != null && url.endsWith("favicon.ico")) {
                        return
                    }

                    // Only host-lookup failures are reported; other error codes are dropped here.
                    if (code != null && code == WebViewClient.ERROR_HOST_LOOKUP) {
                        presenter.onPageError()
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val urlString = request.url.toString()
                    return handleUrl(urlString)
                }

                // Overload taking a String, used by older WebView versions; a null url becomes the
                // text "null" before the prefix check.
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    return handleUrl(url.toString())
                }

                override fun onReceivedError(
                    view: WebView?,
                    errorCode: Int,
                    description: String?,
                    failingUrl: String?
                ) {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                    handleError(errorCode, failingUrl)
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(
                        view,
                        request,
                        error
                    )
                    // The newer callback passes only the url path, which is enough for the favicon
                    // check.
                    handleError(
                        error?.errorCode,
                        request?.url?.path
                    )
                }

                override fun onReceivedSslError(
                    view: WebView?,
                    handler: SslErrorHandler?,
                    error: SslError?
                ) {
                    try {
                        // Proceed only when the certificate passes the app's trust manager
                        val certificate = error?.certificate
                            ?.let { SupportSslCertificate.getX509Certificate(it) }
                            ?: throw CertificateException("No certificate to verify")
                        // The trust manager validates the chain, not the host name, so a host
                        // mismatch reported by the WebView is rejected here before the chain
                        // check.
                        if (error.hasError(SslError.SSL_IDMISMATCH)) {
                            throw CertificateException("Host name does not match the certificate")
                        }
                        sslConfiguration.trustManager
                            .checkServerTrusted(
                                arrayOf(certificate),
                                "generic"
                            )
                        // Reached only when extraction, the host check and checkServerTrusted all
                        // succeed; any exception instead cancels the load and reports a page
                        // error.
                        handler?.proceed()
                    } catch (e: Throwable) {
                        handler?.cancel()
                        presenter.onPageError()
                    }
                }
            }

        // Downloads started from the page are passed to PresentationInnerContentLauncher.
        val downloadListener = PresentationInnerContentLauncher(context)

        webView.setDownloadListener(downloadListener)

        // The activity's content root is given to FullScreenChromeClient as the container for
        // full-screen video.
        val videoContainer =
            activity.findViewById<ViewGroup>(android.R.id.content)
        webView.webChromeClient =
            object : FullScreenChromeClient(
                videoContainer,
                webView
            ) {


                // Returning false when no message is supplied tells the WebView that no window was
                // created.
                override fun onCreateWindow(
                    view: WebView?,
                    isDialog: Boolean,
                    isUserGesture: Boolean,
                    resultMsg: Message?
                ): Boolean {
                    // The url of the new window is not known here, so a temporary
                    // WebView is handed to the system and the link is handled in its callback
                    if (resultMsg == null) return false
                    // A fresh hidden WebView is created for every new-window request, replacing
                    // the previous one; it is never attached to the layout and only forwards the
                    // first navigation to the link handler.
                    webViewForLinks?.destroy()
                    webViewForLinks = null
                    if (webViewForLinks == null) {
                        val newWebView = WebView(activity)
                        newWebView.webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(
                                view: WebView?,
                                request: WebResourceRequest?
                            ): Boolean {
                                return linkHandler.handle(request?.url?.toString() ?: "")
                            }

                        }
                        webViewForLinks = newWebView
                    }
                    webViewForLinks?.apply {
                        (resultMsg.obj as WebView.WebViewTransport).webView = this
                        resultMsg.sendToTarget()
                    }
                    return true
                }

                override fun onPermissionRequest(request: PermissionRequest) {
                    // Only audio and video capture are mapped to RECORD_AUDIO and CAMERA; other
                    // requested resources are dropped and so never granted. For example, a request
                    // for both resources asks for both permissions and, on success, grants both.
                    val requiredPermissions =
                        request.resources.mapNotNull {
                            when (it) {
                                PermissionRequest.RESOURCE_AUDIO_CAPTURE -> it to Manifest.permission.RECORD_AUDIO
                                PermissionRequest.RESOURCE_VIDEO_CAPTURE -> it to Manifest.permission.CAMERA
                                else -> null
                            }
                        }.toMap()
                    // The result is a single flag: only the mapped resources are granted,
                    // otherwise the whole request is denied.
                    requestPermissions(
                        activity, *requiredPermissions.values.toTypedArray()
                    ) { grantResults ->
                        if (grantResults) {
                            request.grant(requiredPermissions.keys.toTypedArray())
                        } else {
                            request.deny()
                        }
                    }
                }

                override fun onConsoleMessage(cm: ConsoleMessage?): Boolean {
                    return super.onConsoleMessage(cm)
                }
            }
    }

    override fun setTitle(title: String?){
        toolbar.title = title
    }

    /**
     * newConfig is nullable, so the toolbar is re-evaluated only when a configuration is provided.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig
            ?.let {
                showToolbarByOrientation(it.orientation)
            }
    }

    /**
     * On phones the toolbar is shown only in portrait and removed from layout in landscape; on
     * tablets it is always visible.
     */
    fun showToolbarByOrientation(orientation: Int) {
        if (!isTablet) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                toolbar.visible()
            } else {
                toolbar.gone()
            }
        } else {
            toolbar.visible()
        }
    }

    @LayoutRes
    override fun getLayoutId() = R.layout.screen_presentation


    fun openUrl(url: String) {
        startUrl = url.substringBeforeLast("/")
        webView.loadUrl(url)
        webView.visibility = View.VISIBLE
    }

    fun openUrlLocal(url: String) {
        // The url is mapped through the asset loader so its requests come back through
        // shouldInterceptRequest.
        val localUrl = webLoader.getLocalUrl(url)
        startUrl = localUrl.substringBeforeLast("/")
        webView.loadUrl(localUrl)
        webView.visibility = View.VISIBLE
    }


    override fun destroy() {
        super.destroy()
        // The main WebView is destroyed after the base class; the hidden link WebView is destroyed
        // too and cleared so nothing refers to it later.
        webView.destroy()
        webViewForLinks?.destroy()
        webViewForLinks = null
    }

    fun showUnzipErrorToast() {
        Notifier.notify(
            root,
            R.string.info_error_unzip_fail, Notifier.Length.LONG
        )
    }

    /**
     * Shows the failure state and makes refresh reachable; any pending auto-hide is cancelled so
     * it cannot clear this message.
     */
    fun setNetworkUnstableBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStringProvider(
            CommonResourcesStringProvider(context)
        )
        connectionMessage.setStatus(StatusMaterial.FAILURE)
        connectionMessage.text = context.string(R.string.common_no_network)

        root.removeCallbacks(hideNetworkBarRunnable)

        refreshMenuItem.isVisible = true

    }

    /**
     * Shows the in-progress state and hides refresh while connecting.
     */
    fun setNetworkConnectingBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.IN_PROGRESS)
        connectionMessage.text = context.string(R.string.common_connecting_text)

        root.removeCallbacks(hideNetworkBarRunnable)

        refreshMenuItem.isVisible = false
    }

    fun setNetworkOnlineBar() {
        connectionMessage.visibility = View.VISIBLE
        connectionMessage.setStatus(StatusMaterial.SUCCESS)
        connectionMessage.text =
            context.string(R.string.common_connected_to_the_internet_text)

        root.removeCallbacks(hideNetworkBarRunnable)
        // The previous callback is removed first so only one hide is pending; the bar disappears
        // 5000 ms after the last online update.
        root.postDelayed(hideNetworkBarRunnable, 5000)

        refreshMenuItem.isVisible = false
    }

    /**
     * Also used as the delayed callback, so it cancels any remaining pending hide and hides
     * refresh together with the bar.
     */
    fun hideNetworkBar() {
        root.removeCallbacks(hideNetworkBarRunnable)
        connectionMessage.visibility = View.GONE
        refreshMenuItem.isVisible = false
    }

    /**
     * Shows the refresh item without changing the status bar.
     */
    fun showRefreshItemSupport() {
        refreshMenuItem.isVisible = true
    }

    fun refresh() {
        // Reloads the current page, which leads to onPageFinished and presenter.onPageLoaded
        // again.
        webView.reload()
    }

    fun showNetworkErrorToast() {
        Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)
    }
}
