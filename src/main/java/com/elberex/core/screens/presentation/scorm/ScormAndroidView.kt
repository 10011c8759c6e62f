/*
 * Shows a SCORM course in a WebView and connects the page's script to the presenter. bindView sets
 * up the WebView before it calls super.bindView, then routes taps on the link button to the
 * presenter. registerWebListener installs WebAppInterface under the name "appInterface", and the
 * page uses it to read its starting data, report progress and report that it has finished.
 * finishScorm asks the page to finish. The incompatibility bottom sheet starts the same get-link
 * action as the button.
 */
package com.elberex.core.screens.presentation.scorm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.lazyInject
import com.elberex.core.providers.ScormStatusProvider
import com.elberex.core.screens.presentation.PresentationAndroidView
import com.elberex.core.view.ElberexButtonView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class ScormAndroidView : PresentationAndroidView<ScormAndroidView, ScormPresenter>() {

    private val getLinkBtn: TextView by lazy { root.findViewById(R.id.get_link_btn) }
    private val webView: WebView by lazy { root.findViewById(R.id.web_layout) }
    private val isTablet by lazyInject<Boolean>(IsTablet::class.java)

    /**
     * These settings are applied before super.bindView(view) runs, so they are in place before the
     * superclass binds the view.
     */
    override fun bindView(view: View) {
        webView.settings.apply {
            allowUniversalAccessFromFileURLs = false
            allowFileAccessFromFileURLs = true
            allowFileAccess = true
            allowContentAccess = true
            javaScriptEnabled = true
            domStorageEnabled = true
            textZoom = 100
            setSupportMultipleWindows(true)
        }
        super.bindView(view)
        getLinkBtn.setOnClickListener {
            presenter.onGetLinkClick()
            presenter.sendAnalyticsOnGetLinkClick()
        }
    }

    fun showGetLinkBtn() {
        getLinkBtn.visibility = View.VISIBLE
    }

    fun registerWebListener(data: String?) {
        // The WebView makes an added object visible to page script only from the next page load
        // onward, so this call must come before the player page loads.
        webView.addJavascriptInterface(WebAppInterface(data, presenter), "appInterface")
    }

    fun finishScorm() {
        // This only works if the loaded page defines a global ssla object with a finish function.
        webView.loadUrl("javascript:ssla.finish()")
    }

    fun showMobileIncompatabilityDialog() {
        val dialog = BottomSheetDialog(context, com.elberex.core.R.style.BottomSheetDialogRound)

        val sheetView =
            LayoutInflater.from(context).inflate(R.layout.dialog_mobile_incompatable, root as ViewGroup, false)
        sheetView.findViewById<ElberexButtonView>(R.id.get_link_btn).setOnClickListener {
            presenter.onGetLinkClick()
            presenter.sendAnalyticsOnGetLinkClickInDialog()
            dialog.dismiss()
        }
        dialog.setContentView(sheetView)

        // The sheet's parent exists only after setContentView, so this lookup must come after it.
        val behavior: BottomSheetBehavior<*>? = BottomSheetBehavior.from(sheetView.parent as View)
        dialog.setOnShowListener {
            // The peek height is set to the sheet's measured height when the dialog shows, so the
            // whole sheet is visible on its first display.
            behavior?.peekHeight = sheetView.height
        }

        dialog.show()

        if (isTablet) {
            // On tablets the window is resized after show(), using the tablet width and the full
            // height.
            dialog.window?.setLayout(
                root.context.resources.getDimensionPixelSize(R.dimen.tablet_small_dialog_width),
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    // Bridge exposed to the SCORM player's JavaScript as "appInterface"
    class WebAppInterface(
        private val data: String?,
        private val presenter: ScormPresenter
    ) {

        private val scormStatusProvider: ScormStatusProvider =
            BaseApp.getApplication().assembly.getInstance(ScormStatusProvider::class.java)
        /**
         * Holds the data field taken from the latest postMessage and stays null until the first
         * message arrives.
         */
        private var changedData: String? = null

        @JavascriptInterface
        fun postMessage(message: String) {
            changedData = scormStatusProvider.getDataField(message)
            presenter.onScormProgressChanged(message)
        }

        @JavascriptInterface
        fun getMessage(): String {
            // Falls back from the latest reported data to the initial data, then to "{}". For
            // example, with no message yet and data null, the page receives "{}".
            return changedData ?: data ?: "{}"
        }

        @JavascriptInterface
        fun onFinish() {
            presenter.onFinish()
        }
    }
}
