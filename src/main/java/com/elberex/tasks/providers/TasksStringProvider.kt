/*
 * Builds localized display strings for the tasks screens from Android string resources and an
 * ElberexTimeHandler taken from the application's assembly when the provider is constructed. Most
 * methods are single resource lookups or pass a time value straight to the time handler.
 * getRelativeDate and getRelativeDateReexecution compute the next limit reset as local midnight,
 * shifted by the gap between the device's raw offset and BACKEND_TIMEZONE, then use dayDifference
 * to choose between a tomorrow text and a formatted date. Helpers also format attachment sizes and
 * extensions, and no mutable state is shared between calls.
 */
package com.elberex.tasks.providers

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.core.utils.FileUtils
import com.elberex.tasks.R
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt

class TasksStringProvider(private val context: Context) {

    /**
     * Resolved once, at construction, so the application and its assembly must already be set up
     * before this provider is created.
     */
    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    /**
     * Only "day", "week" and "month" produce text; any other value, including an empty string,
     * returns an empty string without touching the resource template.
     */
    fun getTasksLimitsFor(limit: String): String {
        val resId = when (limit) {
            "day" -> R.string.common_day_text_lowcase
            "week" -> R.string.common_week_text_lowcase_acccase
            "month" -> R.string.common_month_text_lowcase
            else -> null
        }
        return resId?.let { stringRes ->
            context.string(
                R.string.tasks_limit_for_s_reached,
                context.string(stringRes)
            )
        } ?: ""
    }

    fun getRelativeDate(limit: String): String {
        val calendarNow = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        // An unknown limit leaves the calendar at today, so the result is today's midnight and the
        // tomorrow branch is chosen. Week example: on a Wednesday weekConverter gives 3, so the
        // date moves 7 + 1 - 3 = 5 days to the next Monday; on a Sunday it moves 1 day. Calendar's
        // default lenient mode carries a day-of-year past the year's end into the next year.
        when (limit) {
            "day" -> calendar.set(
                Calendar.DAY_OF_YEAR,
                calendar.get(Calendar.DAY_OF_YEAR) + ONE_DAY
            )
            "week" -> calendar.set(
                Calendar.DAY_OF_YEAR,
                calendar.get(Calendar.DAY_OF_YEAR) + (DAYS_IN_WEEK + ONE_DAY - weekConverter(
                    calendar.get(
                        Calendar.DAY_OF_WEEK
                    )
                ))
            )
            "month" -> {
                // ONE_DAY serves here as a plain 1: the calendar moves to the first day of the
                // following month, and month 12 normalizes to January of the next year.
                calendar.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH) + ONE_DAY)
                calendar.set(Calendar.DAY_OF_MONTH, ONE_DAY)
            }
        }
        // Zeroing every field below the day makes the reset instant independent of the time of day
        // at which this is called.
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)

        //Время в миллисекундах пересчитано с учетом часового пояса бэка.
        calendar.timeInMillis =
            calendar.timeInMillis + (calendar.timeZone.rawOffset - BACKEND_TIMEZONE)
        // Compares day-of-year numbers, counting the days of the current year when the reset
        // date falls in the next year.
        return if (dayDifference(calendarNow, calendar) > ONE_DAY) {
            // Dividing by 1000 hands the time handler whole seconds. With "day" the difference is
            // 1 and the tomorrow text wins; "week" from a Saturday gives 2, so the date is shown.
            context.string(
                R.string.tasks_come_back_at_hint_text,
                timeHandler.getDate(context, calendar.timeInMillis / 1000L)
            )
        } else {
            context.string(R.string.tasks_come_back_tomorrow_hint_text)
        }
    }

    fun getStatusString(): String {
        return context.string(R.string.common_status_text)
    }

    fun getYouSendString(time: Long): String {
        // The date is appended in parentheses after the sent label, with no separator other than
        // one space.
        return context.string(R.string.tasks_sent_text) +
                " (${timeHandler.getDateYYYYWithTime(time)})"
    }

    fun getCommentFromRevizorString(): String {
        return context.string(R.string.common_comment_from_reviewer_text)
    }

    fun getAnswerFieldLableString(): String {
        return context.string(R.string.tasks_you_sent_text)
    }

    fun getSuccessTitle(): String {
        return context.string(R.string.tasks_success_title)
    }

    fun getHaveToWaitTitle(): String {
        return context.string(R.string.common_have_to_wait_text)
    }

    fun getDateWithTimeFirst(date: Long): String {
        return timeHandler.getDateWithTimeFirst(context, date)
    }

    fun getDateWithTime(date: Long): String {
        return timeHandler.getDateWithTime(date)
    }

    /**
     * An empty comment puts the no-reason text into the same blocked-form template, so the
     * template always has its single argument filled.
     */
    fun getDescription(comment: String) = if (comment.isEmpty()) {
        String.format(
            context.getString(R.string.tasks_form_blocked_stub_hint),
            context.getString(R.string.tasks_form_blocked_stub_no_reason_text)
        )
    } else {
        String.format(
            context.getString(R.string.tasks_form_blocked_stub_hint),
            comment
        )
    }

    fun getSizeDescription(extension: String, fileSize: Long) = context.run {
        when {
            // Above one megabyte the size is shown in megabytes with one decimal, formatted in the
            // default locale.
            fileSize.toFloat() / FileUtils.ONE_MB_IN_BYTE > 1 -> {
                String.format(
                    getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension,
                    String.format(
                        "%.1f ${getString(R.string.auth_update_size_d_mb_text)}",
                        (fileSize.toFloat() / FileUtils.ONE_MB_IN_BYTE)
                    )
                )
            }
            // Reached only when the first branch fails, so this covers sizes from zero up to
            // exactly one megabyte, shown as rounded kilobytes; negative sizes fall through to the
            // empty string.
            fileSize.toFloat() / FileUtils.ONE_MB_IN_BYTE > 1 ||
                    fileSize.toFloat() / FileUtils.ONE_MB_IN_BYTE >= 0 -> {
                String.format(
                    getString(com.elberex.core.R.string.common_s_file_d_mb_text),
                    extension,
                    String.format(
                        "%d ${getString(R.string.common_kb_unit)}",
                        (fileSize.toFloat() / FileUtils.ONE_KB_IN_BYTE).roundToInt()
                    )
                )
            }
            else -> ""
        }
    }

    /**
     * Keeps the text from the last dot, cuts any query after '?', strips dots and uppercases:
     * "host/file.pdf?x=1" becomes "PDF".
     */
    fun getExtensionFromUrl(path: String) = path
        .substring(path.lastIndexOf('.'))
        .substringBefore('?')
        .replace(".", "")
        .uppercase(Locale.getDefault())

    /**
     * Unlike getExtensionFromUrl this keeps the original case, and a path without a dot yields the
     * whole path minus any query; "a.tar.gz?v=2" gives "gz".
     */
    fun getExtensionFromPath(path: String) = path.substringAfterLast(delimiter = ".")
        .substringBefore("?")

    /**
     * The two floats fill the progress template's placeholders in order, and the megabyte unit is
     * appended after a space.
     */
    fun getDownloadText(currentSize: Float, totalSize: Float) = String.format(
        context.getString(com.elberex.core.R.string.common_uploaded_d_from_d_text_android) +
                " ${context.getString(R.string.auth_update_size_d_mb_text)}",
        currentSize,
        totalSize
    )

    /**
     * Same reset computation as getRelativeDate, but both outcomes use the reexecution template,
     * filled with either the formatted date or the lowercased tomorrow word.
     */
    fun getRelativeDateReexecution(limit: String): String {
        val calendarNow = Calendar.getInstance()
        val calendar = Calendar.getInstance()
        when (limit) {
            "day" -> calendar.set(
                Calendar.DAY_OF_YEAR,
                calendar.get(Calendar.DAY_OF_YEAR) + ONE_DAY
            )
            "week" -> calendar.set(
                Calendar.DAY_OF_YEAR,
                calendar.get(Calendar.DAY_OF_YEAR) + (DAYS_IN_WEEK + ONE_DAY - weekConverter(
                    calendar.get(
                        Calendar.DAY_OF_WEEK
                    )
                ))
            )
            "month" -> {
                calendar.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH) + ONE_DAY)
                calendar.set(Calendar.DAY_OF_MONTH, ONE_DAY)
            }
        }
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)

        //Время в миллисекундах пересчитано с учетом часового пояса бэка.
        calendar.timeInMillis =
            calendar.timeInMillis + (calendar.timeZone.rawOffset - BACKEND_TIMEZONE)
        // Same year-boundary rule as getRelativeDate.
        return if (dayDifference(calendarNow, calendar) > ONE_DAY) {
            context.string(
                R.string.tasks_reexecution_hint_text,
                timeHandler.getDate(context, calendar.timeInMillis / 1000L)
            )
        } else {
            context.string(
                R.string.tasks_reexecution_hint_text,
                context.string(R.string.common_tomorrow_text).lowercase(Locale.getDefault())
            )
        }
    }

    fun getAdminText() = context.string(R.string.tasks_verifying_administrator_text)
    fun getManagerText() = context.string(R.string.tasks_verifying_manager_text)
    fun getIntegrationText() = context.string(R.string.tasks_verifying_integration_text)
    fun getUserDeletedText() = context.string(R.string.common_comments_user_deleted_text)
    fun getNotEnoughSpaceText() = context.string(R.string.tasks_draft_field_storage_error)

    // Maps Calendar day of week to a number where Monday is 1 and Sunday is 7
    private fun weekConverter(dayOfWeek: Int): Int {
        // Calendar.get(DAY_OF_WEEK) yields only the seven constants below, so the fallback zero is
        // not reached for calendar input.
        when (dayOfWeek) {
            Calendar.MONDAY -> return 1
            Calendar.TUESDAY -> return 2
            Calendar.WEDNESDAY -> return 3
            Calendar.THURSDAY -> return 4
            Calendar.FRIDAY -> return 5
            Calendar.SATURDAY -> return 6
            Calendar.SUNDAY -> return 7
        }
        return 0
    }

    /**
     * The year gap is scaled by the length of from's year. Example: from day 365 of a 365-day year
     * to day 1 of the next gives 1 - 365 + 365 = 1.
     */
    private fun dayDifference(from: Calendar, to: Calendar): Int =
        to.get(Calendar.DAY_OF_YEAR) - from.get(Calendar.DAY_OF_YEAR) +
                (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) *
                from.getActualMaximum(Calendar.DAY_OF_YEAR)

    companion object {
        // Subtracted from the device's rawOffset, which excludes daylight saving. At a raw UTC+5,
        // 18000000 - 10800000 = 7200000, so the computed midnight moves two hours later.
        const val BACKEND_TIMEZONE = 10800000 //3 часа
        const val ONE_DAY = 1
        const val DAYS_IN_WEEK = 7
    }
}
