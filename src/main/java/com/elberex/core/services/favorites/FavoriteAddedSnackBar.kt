/*
 * Builds a Material Snackbar with the added-to-favorites message and a go-to-link action, both
 * resolved through the view's context.
 */
package com.elberex.core.services.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.SnackBarAction
import com.elberex.core.snackBar
import com.elberex.core.string
import com.google.android.material.snackbar.Snackbar

class FavoriteAddedSnackBar {

    companion object {

        /**
         * The companion invoke lets callers write FavoriteAddedSnackBar(view) and get a Snackbar
         * back, not an instance of this class.
         */
        operator fun invoke(view: View): Snackbar {
            val context = view.context
            return view.snackBar(
                message = context.string(R.string.common_added_to_favorites_alert),
                action = SnackBarAction(
                    text = context.string(R.string.common_go_to_link_button),
                    action = {}
                )
            )
        }

    }

}
