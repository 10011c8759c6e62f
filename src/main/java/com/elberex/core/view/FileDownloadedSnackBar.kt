/*
 * Builds a snackbar on the given view that says a document was saved to downloads, with an action
 * button labelled from resources that opens the system downloads screen.
 */
package com.elberex.core.view

import android.app.DownloadManager
import android.content.Intent
import android.view.View
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.snackBar
import com.elberex.core.string
import com.google.android.material.snackbar.Snackbar

class FileDownloadedSnackBar {
    companion object {
        /**
         * The invoke operator lets callers write FileDownloadedSnackBar(view) like a constructor;
         * it returns the Snackbar from view.snackBar.
         */
        operator fun invoke(
            view: View,
        ): Snackbar = view.snackBar(
            message = string(view.context, R.string.common_document_saved_to_downloads_text),
            action = SnackBarAction(
                text = string(view.context, R.string.common_go_to_link_button),
                action = {
                    // Opens the system downloads screen
                    view.context.startActivity(Intent(DownloadManager.ACTION_VIEW_DOWNLOADS))
                }
            )
        )
    }
}
