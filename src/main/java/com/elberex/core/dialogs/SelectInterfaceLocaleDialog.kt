/*
 * Builds a single-choice bottom sheet with one button per locale, and only the first is passed
 * true. It sends the picked LocaleModel to the callback and returns the builder for the caller to
 * show.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.services.LocaleModel

class SelectInterfaceLocaleDialog {
  companion object {
    operator fun invoke(
      context: Context,
      locales: List<LocaleModel>,
      callback: (LocaleModel) -> Unit
    ): ConfirmBottomSheetDialog.Builder = ConfirmBottomSheetDialog.Builder(context).apply {
      locales.forEachIndexed { i, model ->
        button(model.displayName, i == 0, model)
      }
    }.single()
      .title(context.getString(R.string.profile_interface_language_button))
      .cancelable(true)
      .dialogListener {
        // Only the payload of the first result item is read, and only a LocaleModel is passed on.
        // An empty result or any other payload calls nothing.
        it.firstOrNull()?.payload?.let { model ->
          if (model is LocaleModel) callback(model)
        }
      }
  }
}
