/*
 * Builds a Material Snackbar with only the removed-from-favorites text and no action. Invoking the
 * class name returns that Snackbar directly.
 */
package com.elberex.core.services.favorites

import android.view.View
import com.elberex.core.R
import com.elberex.core.snackBar
import com.elberex.core.string
import com.google.android.material.snackbar.Snackbar

class FavoriteRemovedSnackBar {

    companion object {

        operator fun invoke(view: View): Snackbar {
            val context = view.context
            return view.snackBar(
                message = context.string(R.string.common_removed_from_favorites_alert),
            )
        }

    }

}
