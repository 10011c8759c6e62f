/*
 * Supplies a positive text-button row for the download-queue dialog, labelled to download this
 * item first and tagged with the type string "download_first".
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

internal class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure2(private val context: Context) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // The label is resolved from context on each invoke, so it follows the current resources;
    // IsDialogComponent is added last, after the tag.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
      +ButtonComponent(context.getString(R.string.common_download_this_first_button))
      +IndicatorComponent("positive")
      +TypeStringComponent("download_first")
      +IsDialogComponent
    }
  }
}
