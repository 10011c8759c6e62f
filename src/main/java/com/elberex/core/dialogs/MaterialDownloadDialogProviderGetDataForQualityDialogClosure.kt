/*
 * Builds the title row of the quality-choice dialog: a localized select-quality title and a
 * description reporting the free space in readable units.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.utils.FileSizeUtils

internal class MaterialDownloadDialogProviderGetDataForQualityDialogClosure(
  private val context: Context,
  private val isContainsUploading: Boolean,
  private val freeSpace: Long,
  private val provider: MaterialDownloadDialogProvider
) : (ComponentData) -> Unit {
  /**
   * The description is one string: if isContainsUploading is true it starts with the
   * program-loading hint and "\n\n", then always the added-to-downloads alert with freeSpace
   * formatted through FileSizeUtils using provider.stringProvider's size units; if false, only the
   * alert remains.
   */
  override fun invoke(data: ComponentData) {
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
      +TitleComponent(context.getString(R.string.common_video_load_select_qlity_alert_text))
      +DescriptionComponent(
        "${
          if (isContainsUploading) context.getString(R.string.common_load_program_alert_hint) + "\n\n" else ""
        }${context.getString(R.string.common_downloads_added_to_downloads_alert,
          FileSizeUtils.readableFileSizeAdvertised(freeSpace, provider.stringProvider.getSizeUnitList()))}")
    }
  }
}
