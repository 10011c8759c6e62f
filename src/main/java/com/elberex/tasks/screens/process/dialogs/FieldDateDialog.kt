/*
 * Opens a date picker preset to the current date and sends the picked day to onPick as a
 * year-month-day string.
 */
package com.elberex.tasks.screens.process.dialogs

import android.app.DatePickerDialog
import android.content.Context
import android.widget.DatePicker
import com.elberex.common_utils.notification.Dialog
import java.util.Calendar
import java.util.Locale

class FieldDateDialog(
    private val onPick: (String) -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        val calendar = Calendar.getInstance()
        return DatePickerDialog(context,
                DatePickerDialog.OnDateSetListener { _: DatePicker, year: Int, month: Int, day: Int ->
                    val dateText = String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day)
                    onPick(dateText)
                },
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
        )
    }
}
