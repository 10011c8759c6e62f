/*
 * Builds the deadline texts for the team section as SpannableStrings. The passed and pass-by texts
 * are plain. The not-passed text is colored entirely in the wrong color. The notice text is
 * colored in the warning color. When the deadline is under a week away it shows weekday and
 * remaining time, otherwise only day and month. Deadlines arrive in milliseconds and are divided
 * by 1000 to seconds before the time handler sees them.
 */
package com.elberex.myteam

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

class MyTeamDeadlineDictionary : DeadlineDictionary() {

    /**
     * All four services are fetched from the assembly once, when the object is constructed, so the
     * assembly must already hold them at that point.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider = BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider = BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString =
        SpannableString(stringProvider.getPassedDeadline())

    override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString =
        SpannableString(stringProvider.getPassByDeadline(timeHandler.getDateWithInTimeAndSeparator(deadlineTime / 1000)))

    override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString =
        SpannableString(stringProvider.getNotPassedDeadline()).apply {
            // The span runs from 0 to the full length, so the whole message takes the color.
            setSpan(
                ForegroundColorSpan(ContextCompat.getColor(BaseApp.getApplication(), colorProvider.getWrongColor())),
                0,
                this.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

    override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
        // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week. A deadline already in the past gives
        // a negative difference and also takes this branch, which adds the remaining-time text.
        val messageWithDay = if (deadlineTime - System.currentTimeMillis() <= 604800000) {
            "${stringProvider.getPassByDeadline(timeHandler.getDateWithInTimeWeekDayAndSeparator(deadlineTime / 1000))} " +
                "(${listRemainingTimeProvider.getTime(deadlineTime / 1000)})"
        } else {
            stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / 1000))
        }
        return SpannableString(messageWithDay).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        BaseApp.getApplication(),
                        colorProvider.getWarningColor()
                    )
                ),
                0,
                this.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
}
