/*
 * Shows a PDF file in a PDFView and passes load results and share and download menu taps to
 * PdfPresenter. The menu items are looked up in prepareMenu, which then calls the presenter so it
 * can show or hide them. Before that call both items are null, and the show and hide methods do
 * nothing.
 */
package com.elberex.core.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.elberex.core.R
import com.elberex.core.services.Notifier
import com.elberex.core.view.FileDownloadedSnackBar
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler

import java.io.File

class PdfAndroidView : AndroidView<PdfPresenter>() {

    /**
     * Looked up on first use, so root must already hold the inflated layout.
     */
    private val pdfView by lazy { root.findViewById<PDFView>(R.id.pdf_view) }
    private var shareMenuItem: MenuItem? = null
    private var downloadMenuItem: MenuItem? = null

    override fun getLayoutId() = R.layout.fragment_pdf

    override fun getTitle(): String? = context.getString(R.string.common_pdf_title)

    override fun bindView(view: View) {

    }

    fun showPdf(file: File) {
        // Pages scroll vertically with 8 of spacing, and link taps go to the library's default
        // handler. The presenter is told whether loading succeeded or failed.
        pdfView.fromFile(file)
            .enableSwipe(true) // allows to block changing pages using swipe
            .swipeHorizontal(false)
            .enableAnnotationRendering(true) // enables rendering annotations (like comments, colors or forms)
            .spacing(8)
            .linkHandler(DefaultLinkHandler(pdfView))
            .onLoad {
                presenter.pdfLoaded()
            }
            .onError {
                presenter.pdfLoadError()
            }
            .load()
    }

    fun showLoadErrorToast() {
        Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
    }

    override fun getMenuResourceId() = R.menu.menu_share

    override fun prepareMenu(menu: Menu) {
        shareMenuItem = menu.findItem(R.id.action_share)
        downloadMenuItem = menu.findItem(R.id.action_download)
        // Called after both items are stored, so the presenter's show or hide call finds them.
        presenter.onMenuPrepare()
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // Returns true only for the two handled ids; any other item gives false.
        return when (item.itemId) {
            R.id.action_share -> {
                presenter.onShareClick()
                true
            }
            R.id.action_download -> {
                presenter.onDownloadClick()
                true
            }
            else -> false
        }
    }

    fun showShareMenuItem() {
        shareMenuItem?.isVisible = true
        downloadMenuItem?.isVisible = true
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
        downloadMenuItem?.isVisible = false
    }

    fun showSaveToDirectorySuccessNotification() {
        FileDownloadedSnackBar(root)
    }
}
