/*
 * Adds the removal button row to the download-queue dialog: a text button with the
 * remove-from-downloads label, the "negative" indicator, the "delete" type string and the dialog
 * marker.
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

internal class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure3(private val context: Context) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // These components match the removal rows built for the not-enough-space and download-problem
    // dialogs, so a change here may need to be mirrored there.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
      +ButtonComponent(context.getString(R.string.common_downloads_remove_from_downloads_button))
      +IndicatorComponent("negative")
      +TypeStringComponent("delete")
      +IsDialogComponent
    }
  }
}
