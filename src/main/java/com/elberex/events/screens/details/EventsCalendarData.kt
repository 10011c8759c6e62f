/*
 * Turns one target timestamp into display fields: the day of the month, the month name, a
 * time-and-weekday string and whether it is today. All values are read from shared mutable
 * calendar and date fields, so setTarget must run before any getter.
 */
package com.elberex.events.screens.details

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import javax.inject.Singleton

@Singleton
class EventsCalendarData {
    private val target = Calendar.getInstance()
    private val now = Calendar.getInstance()

    private val date = Date()

    private val months = DateFormatSymbols().months

    private val dateFormat = SimpleDateFormat("HH:mm, EEE", Locale.getDefault())

    /**
     * Also records the current time, so isToday compares against the moment setTarget ran, not the
     * moment it is read.
     */
    fun setTarget(time: Long) {
        date.time = time
        target.time = date
        now.timeInMillis = System.currentTimeMillis()
    }

    val targetDay: Int get() = target.get(Calendar.DAY_OF_MONTH)

    val targetMonthName: String get() = months[target.get(Calendar.MONTH)]

    val targetTimeString: String get() = String.format(Locale.getDefault(), "%s", dateFormat.format(date))

    /**
     * Checks both year and day of year, so the same day of year in different years gives false.
     */
    fun isToday(): Boolean {
        return (target.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && target.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR))
    }
}
