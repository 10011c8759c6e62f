/*
 * Builds a bottom sheet with one button per content locale, titled and described from string
 * resources, that hands the chosen LocaleModel to the callback.
 */
package com.elberex.core.features.locale.dialog

import android.content.Context
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.R
import com.elberex.core.string
import com.elberex.core.dialogs.ConfirmBottomSheetDialog
import com.elberex.core.services.LocaleModel

class SelectContentLocaleDialog(private val locales: List<LocaleModel>, private val callback: (LocaleModel) -> Unit) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        // The listener uses only the first entry it receives, and calls the callback only when
        // that entry's payload is a LocaleModel.
        val dialogBuilder = ConfirmBottomSheetDialog.Builder(context)
            .apply {
                // Only the first locale gets true as the second button argument, and each button
                // carries its locale as payload.
                locales.forEachIndexed { i, locale ->
                    button(locale.displayName, i == 0, locale)
                }
            }
            .single()
            .title(string(context, R.string.main_content_language_title_text))
            .description(string(context, R.string.main_content_language_discr_text))
            .cancelable(false)
            .dialogListener { it.firstOrNull()?.payload?.let { payload -> if (payload is LocaleModel) callback(payload) } }

        return dialogBuilder.build()
    }
}
