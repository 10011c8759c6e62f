/*
 * Asks the user to confirm removing a portal domain, with the domain inserted into the hint text.
 * The choice goes to the accept callback: true for delete, false for cancel.
 */
package com.elberex.authorization.dialogs

import android.content.Context
import com.elberex.authorization.R
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.showWithCustomizeButtons
import com.elberex.core.string
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class RemoveDomainDialog(
    private val domain: String,
    private val accept: (Boolean) -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog = MaterialAlertDialogBuilder(context)
        .setTitle(R.string.auth_delete_portal_url_title)
        .setMessage(context.string(R.string.auth_delete_portal_url_hint, domain))
        .setPositiveButton(R.string.common_delete_content_yes_alert_button) { _, _ -> accept.invoke(true) }
        .setNegativeButton(R.string.common_cancel_button) { _, _ -> accept.invoke(false) }
        .showWithCustomizeButtons(R.color.wrong)
}
