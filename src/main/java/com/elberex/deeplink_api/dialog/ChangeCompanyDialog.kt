/*
 * Builds a Dialog from a callback that takes a Boolean apply flag.
 */
package com.elberex.deeplink_api.dialog

import com.elberex.common_utils.notification.Dialog

interface ChangeCompanyDialog {
	operator fun invoke(func: (apply: Boolean) -> Unit): Dialog
}
