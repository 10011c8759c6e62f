/*
 * Shows a multi-choice dialog of filter names and writes each toggle straight into the matching
 * item's checked flag. Save hands that same array to the callback, and any other dismissal puts
 * back the flags saved before the dialog opened. On tablets the dialog is then moved to the top
 * end corner.
 */
package com.elberex.core.dialogs

import android.content.Context
import android.view.Gravity
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.FilterItem
import com.elberex.core.dp
import com.elberex.core.utils.DialogUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class FilterDialogBuilder(val context: Context) {

    private val isTablet = BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)

    fun build(items: Array<FilterItem>, callback: (Array<FilterItem>) -> Unit) {
        // Snapshot of the starting flags, used to roll back the in-place edits.
        val data = items.map { it.checked }
        var appliedFilters = false
        val array = Array(items.size) { "" }
        val list = BooleanArray(items.size)
        items.forEachIndexed { index, item ->
            array[index] = item.name
            list[index] = item.checked
        }
        val dialog = MaterialAlertDialogBuilder(context)
            .setMultiChoiceItems(array, list) { _, which, isChecked ->
                items[which].checked = isChecked
            }
            .setOnDismissListener {
                // The dismiss listener also fires after Save, but the positive click has already
                // set the flag, so saved choices are kept.
                if (appliedFilters.not()) {
                    items.forEachIndexed { index, item -> item.checked = data[index] }
                }
            }
            .setPositiveButton(R.string.common_save_button) { _, _ ->
                appliedFilters = true
                // Selecting every filter is treated as selecting none
                if (items.all { it.checked }) {
                    items.forEach { it.checked = false }
                }
                callback.invoke(items)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        // Applied after show(), with a 56dp vertical offset.
        if (isTablet) DialogUtils.dialogToPositionWithGravity(dialog, Gravity.TOP or Gravity.END, 0, context.dp(56f).toInt())
    }
}
