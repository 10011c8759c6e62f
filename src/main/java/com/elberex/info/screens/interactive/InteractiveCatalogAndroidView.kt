/*
 * Shows an interactive catalog page, stored as a local HTML folder, inside a WebView under a
 * toolbar that has back navigation and a favorite toggle. bindView wires the toolbar to the
 * presenter and sets its first visibility. setHtmlFile then configures the WebView, sends every
 * request through the asset loader and loads the folder's index.html, telling the presenter once
 * when loading first reaches 100 percent. The public show and set methods cover the rest: notices,
 * favorite snackbars and the favorite icon. On phones the toolbar shows only in portrait; on
 * tablets it always shows and carries the company logo.
 */
package com.elberex.info.screens.interactive

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.screens.presentation.PresentationInnerContentLauncher
import com.elberex.core.services.Notifier
import com.elberex.core.services.WebViewAssetLoaderProvider
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.links.LinkHandler
import com.elberex.core.tint
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.LogoController
import com.elberex.core.visible
import com.elberex.info.R

import javax.inject.Inject

@SuppressLint("SetJavaScriptEnabled", "DrawAllocation")
class InteractiveCatalogAndroidView @Inject constructor(private val linkHandler: LinkHandler) :
    BaseDetailsView<InteractiveCatalogPresenter>() {

    private val htmlWebView: WebView by lazy {
        root.findViewById(R.id.webViewHtml)
    }

    private val toolbar: ElberexToolbar by lazy { root.findViewById(R.id.toolbar) }

    /**
     * Resolved lazily, so the first access must come after bindView inflates R.menu.menu_favorite,
     * because findItem finds the item only once the menu holds it.
     */
    private val menuFavoriteItem by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar).menu
            .findItem(R.id.favorite)
    }

    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    private val logoController = BaseApp.getApplication().assembly.getInstance(LogoController::class.java)

    /**
     * The menu is inflated before menuFavoriteItem is first read, so the click listener attaches
     * to the real item; returning true marks the click as handled after the haptic feedback and
     * presenter call.
     */
    override fun bindView(view: View) {
        if (isTablet) {
            logoController.attachToolbar(toolbar)
            logoController.showCompanyLogo()
        }
        toolbar.setNavigationOnClickListener { presenter.back() }
        toolbar.inflateMenu(R.menu.menu_favorite)

        menuFavoriteItem.setOnMenuItemClickListener {
            hapticsService.trigger(root)
            presenter.onFavoriteClick()
            true
        }
        // Applies the current orientation once at bind time, since onConfigurationChanged only
        // reports later changes.
        showToolbarByOrientation(view.context.resources.configuration.orientation)
    }

    private val webLoader: WebViewAssetLoaderProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(WebViewAssetLoaderProvider::class.java)
    }
    /**
     * Resolved once at construction from the Boolean instance registered under the IsTablet
     * qualifier, and read by bindView and showToolbarByOrientation.
     */
    private val isTablet: Boolean =
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)


    override fun getLayoutId(): Int = R.layout.screen_interactive

    @SuppressLint("SetJavaScriptEnabled")
    fun setHtmlFile(folder: String) {
        // Cookies, third-party ones included for this WebView, are enabled before the page loads
        // so the catalog can store them.
        CookieManager.getInstance().apply {
            setAcceptCookie(true)
            setAcceptThirdPartyCookies(htmlWebView, true)
        }
        htmlWebView.webChromeClient = object : WebChromeClient() {
            // Reports the loaded page to the presenter only once
            var started = false
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // A WebView can report 100 more than once, for example after navigating within the
                // page; the flag keeps onHtmlLoaded to the first report, and each setHtmlFile call
                // installs a new client with the flag cleared.
                if (started.not() && newProgress == 100) {
                    this@InteractiveCatalogAndroidView.presenter.onHtmlLoaded()
                    started = true
                }
            }
        }
        htmlWebView.settings.javaScriptEnabled = true
        htmlWebView.settings.domStorageEnabled = true
        htmlWebView.isVerticalScrollBarEnabled = true
        htmlWebView.isHorizontalScrollBarEnabled = true
        htmlWebView.setPadding(0, 0, 0, 0)
        htmlWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        htmlWebView.isScrollbarFadingEnabled = true
        // Built-in zoom with hidden controls allows pinch zoom without on-screen buttons; the wide
        // viewport follows the page's viewport meta tag and textZoom 100 keeps text at the page's
        // own size.
        htmlWebView.settings.builtInZoomControls = true
        htmlWebView.settings.displayZoomControls = false
        htmlWebView.settings.useWideViewPort = true
        htmlWebView.settings.textZoom = 100
        // Downloads started by the page are passed to PresentationInnerContentLauncher instead of
        // being ignored.
        htmlWebView.setDownloadListener(PresentationInnerContentLauncher(context))

        val assetLoader = webLoader.assetLoader
        htmlWebView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String,
            ): Boolean {
                // Returning true keeps the WebView from loading the URL itself; false lets it
                // navigate normally.
                return linkHandler.handle(url)
            }

            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                // A null result from the asset loader lets the WebView fetch the request normally,
                // so only URLs the loader serves are answered locally.
                return assetLoader.shouldInterceptRequest(request.url)
            }
        }
        // For folder "catalog" the loader maps "catalog/index.html" to its local URL, and that
        // request then comes back through shouldInterceptRequest.
        htmlWebView.loadUrl(webLoader.getLocalUrl("$folder/index.html"))
    }

    /**
     * Phone in landscape hides the toolbar, phone in portrait shows it, and a tablet shows it in
     * any orientation.
     */
    fun showToolbarByOrientation(orientation: Int) {
        if (isTablet.not()) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) toolbar.visible() else toolbar.gone()
        } else {
            toolbar.visible()
        }
    }

    override fun setTitle(title: String) {
        toolbar.title = title
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A null configuration leaves the toolbar as it is.
        newConfig?.let {
            showToolbarByOrientation(it.orientation)
        }
    }

    fun showDownloadErrorToast() {
        Notifier.notify(
            root,
            R.string.common_download_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showUnzipErrorToast() {
        Notifier.notify(
            root,
            R.string.info_error_unzip_fail,
            Notifier.Length.LONG
        )
    }

    fun showNoFreeSpaceToast() {
        Notifier.notify(
            root,
            R.string.common_no_free_space,
            Notifier.Length.LONG
        )
    }

    /**
     * Shows the download hint as a long Notifier message on root, in the same way as the error
     * notices above.
     */
    fun showNeedDownloadDialog() {
        Notifier.notify(
            root,
            R.string.common_download_hint_text,
            Notifier.Length.LONG
        )
    }

    fun showFavoriteAddedMessage() {
        FavoriteAddedSnackBar(root)
    }

    fun showFavoriteRemovedMessage() {
        FavoriteRemovedSnackBar(root)
    }

    fun setIsFavoriteActive() {
        // The active state uses the active bookmark drawable tinted with the favoriteActive color.
        menuFavoriteItem.icon = tint(
            R.drawable.ic_bookmark_active,
            R.color.favoriteActive
        )
    }

    fun setIsFavoriteInactive() {
        menuFavoriteItem.setIcon(R.drawable.ic_bookmark)
        // Resetting the icon is followed by invalidating the activity's options menu.
        activity.invalidateOptionsMenu()
    }
}
