package com.elberex.core.services

import android.view.View
import androidx.annotation.StringRes
import com.elberex.core.snackBar
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a short message to the user at the bottom of the screen.
 */
object Notifier {
    enum class Length(val duration: Int) {
        SHORT(Snackbar.LENGTH_SHORT),
        LONG(Snackbar.LENGTH_LONG)
    }

    @JvmStatic
    fun notify(view: View, message: String?, length: Length) {
        view.snackBar(message = message, length = length.duration)
    }

    @JvmStatic
    fun notify(root: View, @StringRes messageId: Int, length: Length) {
        notify(root, root.context.getString(messageId), length)
    }
}
