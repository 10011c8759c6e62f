/*
 * Builds the title row of the download-problem dialog from two localized strings: a
 * problem-with-download error as the title and a try-again hint as the description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure(private val context: Context) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // Unlike the button rows, this one adds no indicator, type string or dialog marker, only the
    // title type id and the two texts.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
      +TitleComponent(context.getString(R.string.common_downloads_problem_with_download_error))
      +DescriptionComponent(context.getString(R.string.common_downloads_error_downloading_try_again_hint))
    }
  }
}
