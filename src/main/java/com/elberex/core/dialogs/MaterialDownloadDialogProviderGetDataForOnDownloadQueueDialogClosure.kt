/*
 * Builds the title row for the download-queue dialog: the material title given at construction,
 * then a localized text saying the item is in the download queue now.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure(
  private val materialTitle: String,
  private val context: Context
) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // Only materialTitle is fixed when the closure is built; the description string is read from
    // context each time invoke runs.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
      +TitleComponent(materialTitle)
      +DescriptionComponent(context.getString(R.string.common_downloads_in_download_queue_now_text))
    }
  }
}
