/*
 * Fills a dialog's component data with a text-button row offering removal from downloads, tagged
 * "delete" and marked with the "negative" indicator.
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

internal class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure3(private val context: Context) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // Each unary plus in this with-block is applied to data, so the five components reach it in
    // the order written, type id first.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
      +ButtonComponent(context.getString(R.string.common_downloads_remove_from_downloads_button))
      +IndicatorComponent("negative")
      +TypeStringComponent("delete")
      +IsDialogComponent
    }
  }
}
