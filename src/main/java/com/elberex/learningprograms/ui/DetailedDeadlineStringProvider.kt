/*
 * Builds a styled deadline line: a status-dependent prefix, the date, then the time and weekday.
 * The prefix and date take one color chosen by status and are bold, and the trailing time part
 * uses the section text color. Any status other than SUCCESS, FAILURE, ASSIGNED and WARNING
 * returns an empty string before a color is chosen.
 */
package com.elberex.learningprograms.ui

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.learning_programs.R

class DetailedDeadlineStringProvider(private val context: Context, private val timeHandler: ElberexTimeHandler) : DeadlineProvider.StatusStringProvider {
    override fun getText(status: StatusMaterial, deadline: Int): CharSequence {
        val prefix = when (status) {
            StatusMaterial.SUCCESS -> context.getString(R.string.common_passed_in_the_deadline_text)
            StatusMaterial.FAILURE -> context.getString(R.string.common_not_passed_in_the_deadline_text)
            StatusMaterial.ASSIGNED -> context.getString(R.string.common_before_text)
            StatusMaterial.WARNING -> context.getString(R.string.common_before_text)
            else -> return ""
        }
        val color = when (status) {
            StatusMaterial.SUCCESS -> ContextCompat.getColor(context, R.color.correct)
            StatusMaterial.FAILURE -> ContextCompat.getColor(context, R.color.wrong)
            StatusMaterial.WARNING -> ContextCompat.getColor(context, R.color.not_started)
            else -> ContextCompat.getColor(context, R.color.headline_text)
        }
        val time = deadline.toLong()
        val date = timeHandler.getDateWithDayAndMonth(time)
        val text = "$prefix $date ${timeHandler.getTimeAndWeekDay(time)}"
        val spannable = SpannableStringBuilder(text)
        val bold = StyleSpan(Typeface.BOLD)
        // The end index covers the prefix, the joining space and the date, and the next span
        // starts after the second space. For example, a prefix of 6 chars and a date of 5 give
        // text = prefix at 0..5, a space at 6, the date at 7..11 and a space at 12. The bold
        // colored span is [0, 12) and the time span starts at 13.
        spannable.setSpan(ForegroundColorSpan(color), 0, prefix.length + date.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.section_text)), prefix.length + date.length + 2, text.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        spannable.setSpan(bold, 0, prefix.length + date.length + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        return spannable
    }
}
