/*
 * Adds the remove-from-downloads button row to the download-problem dialog, marked "negative" and
 * tagged "delete".
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure4(private val context: Context) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // Type id, label, indicator, type string and dialog marker are added in that order, the same
    // order as the other removal rows in the queue and not-enough-space dialogs.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
      +ButtonComponent(context.getString(R.string.common_downloads_remove_from_downloads_button))
      +IndicatorComponent("negative")
      +TypeStringComponent("delete")
      +IsDialogComponent
    }
  }
}
