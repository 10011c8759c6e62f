/*
 * Adjusts a dialog's window: its size to match a view, or its position by gravity and offsets.
 */
package com.elberex.core.utils

import android.app.Dialog
import android.view.View
import android.view.WindowManager

object DialogUtils {
    /** Makes the dialog window as wide as the view, and as tall when fullHeight. */
    @JvmStatic
    fun resizeDialogWindow(dialog: Dialog, view: View, fullHeight: Boolean) {
        val window = dialog.window ?: return
        // Before layout the view's width is 0, and the window then takes the full width instead.
        window.setLayout(
            view.width.takeIf { it > 0 } ?: WindowManager.LayoutParams.MATCH_PARENT,
            if (fullHeight) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    @JvmStatic
    fun dialogToPositionWithGravity(dialog: Dialog, gravity: Int, x: Int, y: Int) {
        val window = dialog.window ?: return
        // Assigning the attributes back applies them; x and y are offsets from the edge the
        // gravity picks.
        window.attributes = window.attributes.apply {
            this.gravity = gravity
            this.x = x
            this.y = y
        }
    }
}
