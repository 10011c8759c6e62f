/*
 * Runs an OAuth2 flow in a WebView and passes its results and failures to OAuth2Presenter. A
 * WebUrlHandler, set through setUrlHandler, decides which URLs finish the flow: their query
 * parameters go to presenter.handleResult, and every other URL is loaded in the same view. HTTP,
 * network and SSL errors are sent to the analytics service, and the failures that are not filtered
 * out reach presenter.checkErrors or presenter.onEmpty. The client also answers HTTP auth
 * challenges with a login dialog, client certificate requests with the system KeyChain picker, and
 * SSL errors with the app's own trust manager.
 */
package com.elberex.authorization.screens.auth2_screen

import android.app.Activity
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.security.KeyChain
import android.view.LayoutInflater
import android.view.View
import android.webkit.ClientCertRequest
import android.webkit.ConsoleMessage
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import androidx.annotation.RequiresApi
import com.elberex.authorization.R
import com.elberex.authorization.services.WebUrlHandler
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.services.Notifier
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.ssl.SslConfiguration
import com.elberex.core.utils.SupportSslCertificate
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class OAuth2AndroidView : AndroidView<OAuth2Presenter>() {

    private val webView: WebView by bind(R.id.web_layout)
    /**
     * While this is null, no URL counts as the redirect, so every navigation stays in the web view
     * and openUrl loads its URI unchanged.
     */
    var handler: WebUrlHandler? = null

    /**
     * Resolved lazily from the app assembly on the first SSL error. Its trust manager decides
     * whether a certificate that failed the platform check is accepted.
     */
    private val sslConfiguration: SslConfiguration by lazy {
        BaseApp.getApplication().assembly.getInstance(SslConfiguration::class.java)
    }

    private val analyticTracker: AuthAnalyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java)
    }

    override fun getLayoutId() = R.layout.screen_oauth

    override fun bindView(view: View) {
        // JavaScript and DOM storage are switched on, and the view is drawn with a software layer.
        webView.settings.javaScriptEnabled = true
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.settings.domStorageEnabled = true

        webView.webViewClient = object : WebViewClient() {

            // Returning false lets the WebView load the URL itself. A matched redirect is stopped,
            // its params are sent on, and false is returned. Any other URL is loaded explicitly
            // and true is returned, so the WebView does not load it a second time.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ) = request.url.toString().let { urlString ->
                val check = handler?.checkDomain(urlString) ?: false
                if (check) {
                    webView.stopLoading()
                    // A null result from the handler falls back to an empty map, so the presenter
                    // always receives a map.
                    presenter.handleResult(handler?.getQueryParams(urlString) ?: hashMapOf())
                } else webView.loadUrl(request.url.toString())
                !check
            }

            // Legacy string-based variant for older API levels. It makes the same decision, except
            // that a matched redirect is not stopped before its params are passed on.
            @Suppress("DEPRECATION")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                val check = handler?.checkDomain(url) ?: false
                if (check) {
                    presenter.handleResult(handler?.getQueryParams(url) ?: hashMapOf())
                } else {
                    webView.loadUrl(url)
                }
                return !check
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest, errorResponse: WebResourceResponse) {
                // Every HTTP error is tracked, including errors for subresources, but only
                // main-frame failures reach the presenter.
                analyticTracker.sendOauthError(errorResponse.statusCode, errorResponse.reasonPhrase.toString())
                if (request.isForMainFrame) presenter.checkErrors(
                    request.url.toString(),
                    errorResponse.statusCode,
                    errorResponse.reasonPhrase ?: ""
                )
                super.onReceivedHttpError(view, request, errorResponse)
            }

            override fun onReceivedHttpAuthRequest(
                view: WebView?,
                handler: HttpAuthHandler,
                host: String?,
                realm: String?
            ) {
                // A new login and password form is inflated for each challenge. The handler here
                // is the method's HttpAuthHandler parameter, which shadows the view's
                // WebUrlHandler field. OK passes the typed values on, and cancelling the dialog
                // cancels the challenge.
                val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_oauth2_login, null)
                val login = dialogView.findViewById<EditText>(R.id.login)
                val password = dialogView.findViewById<EditText>(R.id.password)

                MaterialAlertDialogBuilder(context)
                    .setView(dialogView)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        handler.proceed(login.text.toString(), password.text.toString())
                    }
                    .setOnCancelListener { handler.cancel() }
                    .show()
            }

            @Suppress("DEPRECATION")
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String) {
                // This legacy callback has no request object, so it cannot filter by main frame;
                // it filters by error code instead.
                analyticTracker.sendOauthError(errorCode,description.orEmpty())
                // Unsupported scheme (-10) and host lookup (-2) errors are not reported to the presenter
                if (!listOf(-10, -2).contains(errorCode))
                    presenter.checkErrors(failingUrl, errorCode, description.orEmpty())
                super.onReceivedError(view, errorCode, description, failingUrl)
            }

            @RequiresApi(Build.VERSION_CODES.M)
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest,
                error: WebResourceError?
            ) {
                // A null error is reported to analytics as code 0 with an empty description.
                analyticTracker.sendOauthError(error?.errorCode ?: 0,error?.description?.toString() ?: "")
                if (request.isForMainFrame) presenter.checkErrors(
                    request.url.toString(),
                    error?.errorCode ?: 0,
                    error?.description.toString()
                )
                super.onReceivedError(view, request, error)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Progress is faded in at the start and out at the finish of each page load,
                // including each step of a redirect chain.
                fadeInProgress()
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                fadeOutProgress()
            }

            override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
                // Without an Activity context the picker cannot be shown, so the superclass's
                // default handling takes the request.
                val activity = view?.context as? Activity ?: return super.onReceivedClientCertRequest(view, request)
                try {
                    // Opens the system alias picker with no key type, issuer, host or alias hints
                    // and port -1. The callback proceeds with the chosen alias's chain and private
                    // key. A null alias or any KeyChain failure cancels the request.
                    KeyChain.choosePrivateKeyAlias(
                        activity,
                        { alias ->
                            if (alias != null) {
                                try {
                                    val certificates = KeyChain.getCertificateChain(activity, alias)
                                    val privateKey = KeyChain.getPrivateKey(activity, alias)
                                    request?.proceed(privateKey, certificates)
                                } catch (e: Exception) {
                                    request?.cancel()
                                    e.printStackTrace()
                                }
                            } else {
                                request?.cancel()
                            }
                        },
                        null,
                        null,
                        null,
                        -1,
                        null
                    )
                } catch (t: Throwable) {
                    // A failure to launch the picker also cancels, so the request is answered
                    // either way.
                    request?.cancel()
                    t.printStackTrace()
                }
            }

            // Proceeds only if the certificate matches the host and the app's own trust manager
            // accepts it; a host mismatch, a null certificate or a rejection cancels the load and
            // sends the presenter to its empty state.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                try {
                    // A host mismatch is rejected before the trust manager is consulted, because a
                    // trust manager check validates the chain, not the host name.
                    if (error?.hasError(SslError.SSL_IDMISMATCH) == true) throw IllegalStateException("certificate host mismatch")
                    // The platform certificate is converted to X509 by the core helper. The let
                    // block's value is handler?.proceed(), so a null conversion or a null handler
                    // both fall through to the throw and the catch below.
                    error?.certificate?.let { SupportSslCertificate.getX509Certificate(it) }?.let { certificate ->
                        sslConfiguration.trustManager.checkServerTrusted(
                            arrayOf(certificate),
                            "generic"
                        )
                        handler?.proceed()
                    } ?: throw IllegalStateException("error.certificate is null")
                } catch (e: Throwable) {
                    // Analytics receives the exception message, or an empty string if it has none;
                    // for example "certificate host mismatch".
                    analyticTracker.sendOauthSslError(e.message?:"")
                    handler?.cancel()
                    presenter.onEmpty()
                }
            }
        }
        // Only error-level console messages are tracked, while returning true marks every message
        // as handled by this client.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(cm: ConsoleMessage): Boolean {
                if(cm.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                    analyticTracker.sendOauthConsoleError(cm.sourceId(), cm.message())
                }

                return true
            }
        }
    }

    fun openUrl(uri: String) {
        // The handler may rewrite the starting URI before it is loaded.
        webView.loadUrl(handler?.getContentUri(uri) ?: uri)
    }

    fun showErrorNetwork(errorCode: Int?, description: String?) {
        // Only host lookup failures produce a visible message; any other code, including null, is
        // ignored here.
        when (errorCode) {
            WebViewClient.ERROR_HOST_LOOKUP -> showConnectionError()
        }
    }

    fun setUrlHandler(handler: WebUrlHandler?) {
        this.handler = handler
    }

    /**
     * Shows the connection error text as a long notification attached to the root view.
     */
    fun showConnectionError() =
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
