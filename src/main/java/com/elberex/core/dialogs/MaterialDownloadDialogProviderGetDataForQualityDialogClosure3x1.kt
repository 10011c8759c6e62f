/*
 * Builds one text-button row of the quality-choice dialog for a given quality key, labelled with
 * that quality's size and marked selectable or locked by comparing its size with the free space.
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
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils

internal class MaterialDownloadDialogProviderGetDataForQualityDialogClosure3x1(
  private val quality: String,
  private val context: Context,
  private val qualityDownloadable: QualityDownloadable,
  private val provider: MaterialDownloadDialogProvider,
  private val freeSpace: Long
) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // The indicator is added last, after the when: "positive" when freeSpace is strictly greater
    // than the size of getQualityContent(quality), otherwise "locked". A null content counts as
    // size 0, so any positive freeSpace then yields "positive". Example: freeSpace 500 against
    // size 500 gives "locked", while 501 gives "positive".
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
      // Only "hd" and "sd" add a button, a type string and the dialog marker; for any other key
      // the row keeps just its type id and indicator. Each label formats
      // qualityDownloadable.getSize(quality) into readable units.
      when (quality) {
        "hd" -> {
          +ButtonComponent(String.format(context.getString(R.string.common_video_load_select_qlity_sd_button),
            FileSizeUtils.readableFileSizeAdvertised(qualityDownloadable.getSize(quality), provider.stringProvider.getSizeUnitList())))
          +TypeStringComponent("hd")
          +IsDialogComponent
        }
        "sd" -> {
          +ButtonComponent(String.format(context.getString(R.string.common_video_load_select_qlity_hd_button),
            FileSizeUtils.readableFileSizeAdvertised(qualityDownloadable.getSize(quality), provider.stringProvider.getSizeUnitList())))
          +TypeStringComponent("cd")
          +IsDialogComponent
        }
      }
      +IndicatorComponent(if (freeSpace > (qualityDownloadable.getQualityContent(quality)?.size
          ?: 0L)) "positive" else "locked")
    }
  }
}
