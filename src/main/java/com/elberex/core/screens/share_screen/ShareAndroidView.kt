/*
 * Bottom-sheet share screen with three rows, email, print and save to gallery, each forwarding its
 * tap to the SharePresenter. bindView wires the rows, forces the print row visible and hides the
 * close button, and the share menu action is mapped to a back click on the presenter.
 */
package com.elberex.core.screens.share_screen

import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier

class ShareAndroidView : BottomSheetView<SharePresenter>() {

    private val email: LinearLayout by bind(R.id.email)
    private val print: LinearLayout by bind(R.id.print)
    private val gallery: LinearLayout by bind(R.id.gallery)

    override fun getLayoutId(): Int = R.layout.screen_share

    override fun getMenuResourceId(): Int = R.menu.menu_share

    override fun bindView(view: View) {
        email.setOnClickListener { presenter.onSendEmailClick() }
        print.visibility = View.VISIBLE
        print.setOnClickListener { presenter.onPrintClick() }
        gallery.setOnClickListener { presenter.onSaveToDirectoryClick() }
        hideCloseButton()
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_share) {
            presenter.onBackClick()
            return true
        }
        return false
    }

    override fun isTransparent(): Boolean = true

    /**
     * Shows a long notification on the root view confirming that a document was saved.
     */
    fun showSaveToDirectorySuccessNotification() {
        Notifier.notify(
            root,
            R.string.common_doc_successfully_saved_text,
            Notifier.Length.LONG
        )
    }
}
