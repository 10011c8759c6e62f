/*
 * A click handler for one entry of a file-selection dialog. It either sends an open or remove
 * action to the dialog's listener, or starts a media picker whose result goes back to the dialog's
 * onPickMedia.
 */
package com.elberex.core.dialogs

import android.app.Activity
import com.elberex.core.mediapicker.MediaPicker
import com.elberex.core.mediapicker.pickMedia

internal class SelectFileDialogOnClickClosure(private val type: Int, private val dialog: SelectFileDialog, private val mediaType: MediaPicker.Type?, private val activity: Activity)  : () -> kotlin.Unit {
  override operator fun invoke() : kotlin.Unit {
    // 0 opens the file, 5 removes it; any other type picks media
    if (type == 0) {
      dialog.listener(SelectFileDialog.Take.Open())
    } else if (type == 5) {
      dialog.listener(SelectFileDialog.Take.Remove())
    } else mediaType?.run { activity.pickMedia(this) { data -> dialog.onPickMedia(activity, data) } }
  }
}
