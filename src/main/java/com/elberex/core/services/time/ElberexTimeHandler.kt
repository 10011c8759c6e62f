/*
 * Turns server times into display strings: each formatter normalizes its input to milliseconds,
 * then applies a SimpleDateFormat pattern in the default locale and time zone. Relative variants
 * first count calendar days between the moment and today and, within one day either way, let
 * DateUtils word it; otherwise they fall back to a fixed pattern. The count helpers take spans
 * already in milliseconds.
 */
package com.elberex.core.services.time

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/**
 * Formats dates and times in the user's locale. Every time may be given in seconds or in
 * milliseconds; values below 10^11 are taken as seconds.
 */
open class ElberexTimeHandler(private val context: Context) : TimeHandler {

    enum class Round { Day, Week, Month }

    override fun getTime(): Long = System.currentTimeMillis() / 1000

    /**
     * abs makes negative times follow the same rule, and toLong drops any fraction first. For
     * example 1_700_000_000 is below the limit and becomes 1_700_000_000_000 ms, which is then
     * kept; a millisecond time within about three years of the epoch would be scaled too.
     */
    private fun millis(time: Number): Long = time.toLong().let { if (abs(it) < 100_000_000_000L) it * 1000 else it }

    /**
     * A fresh SimpleDateFormat per call means callers on different threads share no formatter, and
     * a change of default locale shows up at once.
     */
    private fun format(pattern: String, time: Number): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis(time)))

    private fun calendar(time: Number) = Calendar.getInstance().apply { timeInMillis = millis(time) }

    private fun dayOffset(time: Number): Int {
        val day = calendar(time).apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // Both calendars are cut to midnight, so only the day counts; rounding absorbs 23- or
        // 25-hour days around daylight saving changes, e.g. 25 h / 24 h = 1.04 rounds to 1.
        return Math.round((day.timeInMillis - today.timeInMillis) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
    }

    /** "Today", "Yesterday" or "Tomorrow" for those days, else null. */
    private fun relativeDay(time: Number): String? =
        if (abs(dayOffset(time)) <= 1) {
            DateUtils.getRelativeTimeSpanString(millis(time), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()
        } else null

    override fun getFormattedDate(time: Number): String = format("dd.MM.yyyy", time)

    override fun getFormattedTime(time: Number): String = format("HH:mm", time)

    /**
     * This formats a moment, not a duration: 90 is read as seconds, giving 90 000 ms and "01:30"
     * in a zone offset by whole hours.
     */
    fun getFormattedTimeInMinutes(time: Number): String = format("mm:ss", time)

    override fun getTime(context: Context, time: Number): String = getFormattedTime(time)

    fun getDate(context: Context, time: Number): String = getFormattedDate(time)

    fun getDateWithTime(time: Number): String = format("dd.MM.yyyy HH:mm", time)

    fun getDateYYYYWithTime(time: Number): String = format("dd.MM.yyyy, HH:mm", time)

    fun getDateWithTimeFirst(context: Context, time: Number): String = format("HH:mm, d MMMM", time)

    fun getDateWithTimeFirstShortMonth(context: Context, time: Number): String = format("HH:mm, d MMM", time)

    fun getDateWithInTime(context: Context, time: Number): String = format("d MMMM, HH:mm", time)

    fun getDateWithInTimeAndSeparator(time: Number): String = format("d MMMM yyyy, HH:mm", time)

    fun getDateWithInTimeWeekDayAndSeparator(time: Number): String = format("EEEE, d MMMM, HH:mm", time)

    fun getTimeAndWeekDay(time: Number): String = format("EEEE, HH:mm", time)

    override fun getDateWithYY(time: Number): String = format("dd.MM.yy", time)

    fun getDateWithYYYY(time: Number): String = format("dd.MM.yyyy", time)

    fun getDateWithYear(context: Context, time: Number): String = format("d MMMM yyyy", time)

    fun getDateWithoutYear(context: Context, time: Number): String = format("d MMMM", time)

    fun getDateWithDayAndMonth(time: Number): String = format("d MMMM", time)

    fun getDayAndMonth(time: Number): String = format("d MMMM", time)

    fun getDayMonth(time: Number): String = format("d MMM", time)

    fun getDateShortMonth(time: Number): String = format("d MMM yyyy", time)

    /** The start of the day of [time], in milliseconds: the key that groups items by day. */
    fun getDay(time: Number): Long = calendar(time).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * LLLL is the stand-alone month name, which some languages inflect differently from the MMMM
     * used inside a date.
     */
    fun getMonth(time: Number): String = format("LLLL", time)

    fun getYear(time: Number): String = format("yyyy", time)

    fun getWeekDay(time: Number): String = format("EEEE", time)

    fun getShortWeekDay(time: Number): String = format("EE", time)

    fun getRelativeDateWithDay(time: Number): String = relativeDay(time) ?: format("EEEE, d MMMM", time)

    fun getRelativeDateWithDay(context: Context, time: Number): String = getRelativeDateWithDay(time)

    override fun getRelativeDateWithoutDay(time: Number): String = relativeDay(time) ?: format("d MMMM", time)

    override fun getRelativeDateWithoutDay(context: Context, time: Number): String = getRelativeDateWithoutDay(time)

    /**
     * Gives e.g. "Yesterday, 14:05" or, beyond a day away, the day and month followed by the time.
     */
    fun getRelativeDateWithTime(context: Context, time: Number): String =
        (relativeDay(time) ?: format("d MMMM", time)) + ", " + getFormattedTime(time)

    fun getRelativeDateShortMonthWeekDay(time: Number): String = relativeDay(time) ?: format("EE, d MMM", time)

    /** The time left until the moment, e.g. "in 3 days". */
    fun getRelativeRemaningTime(time: Number): String =
        DateUtils.getRelativeTimeSpanString(millis(time), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()

    /** The length of a period given in milliseconds, as "H:MM:SS" or "M:SS". */
    fun getDuration(durationMs: Number): String = DateUtils.formatElapsedTime(durationMs.toLong() / 1000)

    fun convertLongToDateString(time: Number): String = getFormattedDate(time)

    fun isToday(time: Number): Boolean = dayOffset(time) == 0

    /**
     * Both sides pass through millis, so a time in seconds can be compared with one in
     * milliseconds; year and day of year are read in the default time zone.
     */
    fun isSameDay(first: Number, second: Number): Boolean {
        val a = calendar(first)
        val b = calendar(second)
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    /** Whole days in a span of milliseconds. */
    fun countDays(spanMs: Number): Long = TimeUnit.MILLISECONDS.toDays(spanMs.toLong())

    /**
     * These spans are not normalized: they must already be milliseconds, and the result truncates,
     * so 5_400_000 ms gives 1 hour.
     */
    fun countHours(spanMs: Number): Long = TimeUnit.MILLISECONDS.toHours(spanMs.toLong())

    fun countMinutes(spanMs: Number): Long = TimeUnit.MILLISECONDS.toMinutes(spanMs.toLong())

    fun countSeconds(spanMs: Number): Long = TimeUnit.MILLISECONDS.toSeconds(spanMs.toLong())

    /** Days from today to the day of the moment; negative for past days. */
    fun getRelativeCountDays(deadlineAt: Number): Int = dayOffset(deadlineAt)

    /** Whole days between now and the moment, whichever comes first. */
    fun getAbsoluteCountDays(time: Number): Long = countDays(abs(millis(time) - System.currentTimeMillis()))

    /** When the current day, week or month is over: the relative date of the next one's start. */
    fun getRoundRemainingTime(round: Round): String {
        val end = Calendar.getInstance().apply {
            when (round) {
                Round.Day -> Unit
                // Moves to the locale's first day of the current week, then six days on to its
                // last; with Monday first, a Thursday becomes the following Sunday.
                Round.Week -> set(Calendar.DAY_OF_WEEK, firstDayOfWeek).also { add(Calendar.DAY_OF_YEAR, 6) }
                // The last day of the current month, 28 to 31 depending on month and year.
                Round.Month -> set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
            }
            set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59)
        }
        // One second past 23:59:59 falls on the next period's first day, so for Day the result
        // reads "Tomorrow".
        return getRelativeDateWithDay(end.timeInMillis + 1_000)
    }
}
