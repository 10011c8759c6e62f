/*
 * Adds a try-again button row to the download-problem dialog, with the "positive" indicator and
 * the "try_again" type string.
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

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure2(private val context: Context) : (ComponentData) -> Unit {
  override fun invoke(data: ComponentData) {
    // The label comes from an auth alert string resource rather than a downloads one, so editing
    // that resource also changes this button's text.
    with(data) {
      +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
      +ButtonComponent(context.getString(R.string.auth_alert_msg_try_again))
      +IndicatorComponent("positive")
      +TypeStringComponent("try_again")
      +IsDialogComponent
    }
  }
}
