/*
 * Adds a contact-support button row to the download-problem dialog, marked "positive" and tagged
 * "support".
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

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure3(private val context: Context) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // This row and the try-again row share the same type id and indicator, so only the label and
    // the type string "support" tell them apart.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
      +ButtonComponent(context.getString(R.string.common_contact_support_button))
      +IndicatorComponent("positive")
      +TypeStringComponent("support")
      +IsDialogComponent
    }
  }
}
