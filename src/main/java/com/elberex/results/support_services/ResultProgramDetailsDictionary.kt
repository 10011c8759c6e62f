/*
 * Supplies the deadline status texts for result program details as spannable strings. Its string,
 * time, color and remaining-time helpers are fetched from the app assembly when it is constructed.
 * The passed and pass-by texts are plain, while the not-passed and notice texts carry a color span
 * over their full length. Deadline times arrive in milliseconds and are turned into seconds before
 * formatting; the notice and end times are taken but not read.
 */
package com.elberex.results.support_services

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineDictionary
import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.results.R

class ResultProgramDetailsDictionary : DeadlineDictionary() {

    private val stringProvider = BaseApp.getApplication().assembly
            .getInstance(StringProvider::class.java)

    private val timeHandler: ElberexTimeHandler = BaseApp.getApplication().assembly
            .getInstance(ElberexTimeHandler::class.java)

    private val colorProvider = BaseApp.getApplication().assembly
            .getInstance(ColorProvider::class.java)

    private val listRemainingTimeProvider = BaseApp.getApplication().assembly
            .getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        val text = stringProvider.getPassedDeadline()
        return SpannableString(text)
    }

    override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // Integer division drops the milliseconds, so 90061500 becomes 90061 seconds before the
        // day and month are formatted.
        val text = stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / 1000))
        return SpannableString(text)
    }

    override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        val text = stringProvider.getNotPassedDeadline()
        val spannableString = SpannableString(text)
        // The wrong color covers the whole text, from index 0 to its length; the exclusive flags
        // keep the span from growing over text inserted at either edge.
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getWrongColor())), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // The warning label and the remaining time are joined with one space, and the time is
        // again given in seconds.
        val text = BaseApp.getApplication().string(R.string.common_deadline_warning_date_text) + " " + listRemainingTimeProvider.getTime(deadlineTime / 1000)
        val spannableString = SpannableString(text)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getWarningColor())), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }
}
