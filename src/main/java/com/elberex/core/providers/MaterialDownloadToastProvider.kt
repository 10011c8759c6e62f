/*
 * Shows snackbar messages on a given View for material download events, reading the text from
 * string resources through the view's context. Two messages add a button labeled with
 * common_go_to_link_button, one uses a caller-supplied SnackBarAction, and the two deletion
 * messages have no button.
 */
package com.elberex.core.providers

import android.view.View
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.snackBar
import com.elberex.core.string

class MaterialDownloadToastProvider {
    fun showAddedToDownloadsToast(view: View) {
        val textMessage = view.context.string(R.string.common_downloads_d_free_space_on_device_text)
        val buttonText = view.context.string(R.string.common_go_to_link_button)
        val action: () -> Unit = {}
        view.snackBar(
            message = textMessage,
            action = SnackBarAction(
                text = buttonText,
                action = action,
            ),
        )
    }

    fun showAddedToDownloadsQueueToast(view: View) {
        val textMessage = view.context.string(R.string.common_downloads_added_to_download_queue_alert)
        val buttonText = view.context.string(R.string.common_go_to_link_button)
        val action: () -> Unit = {}
        view.snackBar(
            message = textMessage,
            action = SnackBarAction(
                text = buttonText,
                action = action,
            ),
        )
    }

    fun showDeletedSomeDataToast(view: View, deletedData: String) {
        // Joins the resource text and deletedData with one space; if the resource read "Deleted"
        // and deletedData were "Video", the message would be "Deleted Video".
        val textMessage: String = view.context.string(R.string.common_deleted_alert) + " " + deletedData
        view.snackBar(
            message = textMessage,
        )
    }

    fun showDownloadDeletedToast(view: View) {
        val textMessage = view.context.string(R.string.common_deleted_alert)
        view.snackBar(
            message = textMessage,
        )
    }

    /**
     * The caller supplies the whole button, both its text and its behavior, whereas the download
     * messages take their button text from resources.
     */
    fun showMaterialUnavailableToast(view: View, action: SnackBarAction) {
        val textMessage = view.context.string(R.string.common_downloads_material_unavailable_error)
        view.snackBar(
            message = textMessage,
            action = action,
        )
    }
}
