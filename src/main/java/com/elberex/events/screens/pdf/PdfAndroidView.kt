/*
 * Shows a PDF file and the share and download menu actions for PdfPresenter. It forwards menu
 * clicks and PDF load and error callbacks to the presenter, and it exposes methods the presenter
 * calls to show progress, errors and results. The PDF view and menu items stay null until bindView
 * and prepareMenu run, and the safe calls turn any earlier use into a no-op.
 */
package com.elberex.events.screens.pdf

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.FileDownloadedSnackBar
import com.elberex.events.R
import com.elberex.screens.android.screen.base.AndroidView
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File

class PdfAndroidView : AndroidView<PdfPresenter>() {

    private var pdfView: PDFView? = null
    private var shareMenuItem: MenuItem? = null
    private var downloadMenuItem: MenuItem? = null

    override fun getLayoutId(): Int = R.layout.fragment_pdf

    override fun getMenuResourceId(): Int = R.menu.menu_share

    override fun getTitle(): String = context.string(R.string.common_pdf_title)

    override fun bindView(view: View?) {
        // A null root leaves pdfView null, so a later showPdf draws nothing.
        pdfView = view?.findViewById(R.id.pdf_view)
    }

    override fun prepareMenu(menu: Menu?) {
        shareMenuItem = menu?.findItem(R.id.action_share)
        downloadMenuItem = menu?.findItem(R.id.action_download)
        // Menu items exist only from this point, so the presenter applies share visibility here.
        presenter.onMenuPrepare()
    }

    /**
     * Returns true only for the two handled ids; a null item or any other id returns false.
     */
    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        return when {
            menuItem?.itemId == R.id.action_share -> {
                presenter.onShareClick()
                true
            }
            menuItem?.itemId == R.id.action_download -> {
                presenter.onDownloadClick()
                true
            }
            else -> false
        }
    }

    fun showPdf(fileName: String) {
        // Pages scroll vertically with spacing 8 between them. Load success lets the presenter
        // hide progress, and errors send it down its error and back-navigation path.
        pdfView?.fromFile(File(fileName))
            ?.enableSwipe(true)
            ?.swipeHorizontal(false)
            ?.onLoad { presenter.onLoad() }
            ?.onError { presenter.onPdfError(it) }
            ?.spacing(8)
            ?.linkHandler(DefaultLinkHandler(pdfView))
            ?.load()
    }

    fun showErrorToast() {
        Notifier.notify(root, R.string.common_info_doc_downld_error_alert_text, Notifier.Length.LONG)
    }

    fun showOutOfMemoryError() {
        // Progress is hidden first, because this path skips the presenter's onLoad.
        fadeOutProgress()
        MaterialAlertDialogBuilder(context)
            .setPositiveButton(android.R.string.ok, null)
            .setMessage(R.string.common_pdf_out_of_memory_alert_text)
            .show()
    }

    fun showShareMenuItem() {
        // The download action always follows the share action's visibility.
        shareMenuItem?.isVisible = true
        downloadMenuItem?.isVisible = true
    }

    fun hideShareMenuItem() {
        shareMenuItem?.isVisible = false
        downloadMenuItem?.isVisible = false
    }

    fun showSaveToDirectorySuccessNotification() {
        FileDownloadedSnackBar.invoke(root)
    }
}
