/*
 * Builds the deadline texts for program details as SpannableStrings by overriding four
 * DeadlineDictionary callbacks. Each callback takes deadlineTime in milliseconds, divides it by
 * 1000 for the time handler and remaining-time provider, and ignores deadlineNoticeTime and
 * endTime. The not-passed text is tinted with the wrong color and the notice text with the warning
 * color, while the other two texts stay plain. The providers are resolved from the application
 * assembly when the dictionary is built.
 */
package com.elberex.myteam.services

import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.DeadlineDictionary
import com.elberex.core.providers.RemainingTimeProviderImpl
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.myteam.R

class MyTeamProgramDetailsDictionary : DeadlineDictionary() {
    /**
     * These are resolved once at construction, so the assembly must already hold these types by
     * then.
     */
    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider: ColorProvider =
        BaseApp.getApplication().assembly.getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider: RemainingTimeProviderImpl =
        BaseApp.getApplication().assembly.getInstance(RemainingTimeProviderImpl::class.java)

    override fun getNotPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long,
    ): SpannableString {
        var text = stringProvider.getNotPassedDeadline()
        // Milliseconds are converted to seconds here, so 1,700,000,000,000 becomes 1,700,000,000.
        text += " " + timeHandler.getDateWithInTimeWeekDayAndSeparator(deadlineTime / 1000)
        val spannableString = SpannableString(text)
        // The span covers the whole text, so the label and the date share one color.
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.wrongColor
                )
            ),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    override fun getPassNoticeByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long,
    ): SpannableString {
        // Deadlines within seven days get the warning label plus the remaining time, and so do
        // past ones, because their difference is negative. A deadline three days ahead gives
        // 259,200,000 ms, which is below 604,800,000.
        val text: String = if (deadlineTime - System.currentTimeMillis() <= DateUtils.DAY_IN_MILLIS * 7) {
            BaseApp.getApplication()
                .string(R.string.common_deadline_warning_date_text) + " " + listRemainingTimeProvider.getTime(
                deadlineTime / 1000
            )
        } else {
            // Deadlines further out reuse the pass-by wording, but here it is tinted.
            stringProvider.getPassByDeadline(
                timeHandler.getDateWithInTimeWeekDayAndSeparator(
                    deadlineTime / 1000
                )
            )
        }

        val spannableString = SpannableString(text)
        spannableString.setSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    BaseApp.getApplication(),
                    colorProvider.warningColor
                )
            ),
            0,
            text.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    /**
     * Returns plain text made of the passed label and the deadline date.
     */
    override fun getPassedDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long,
    ): SpannableString {
        return SpannableString(
            stringProvider.getPassedDeadline() + " " + timeHandler.getDateWithInTimeWeekDayAndSeparator(
                deadlineTime / 1000
            )
        )
    }

    /**
     * Returns the same wording as the far branch of the notice text, without a tint.
     */
    override fun getPassByDeadline(
        deadlineTime: Long,
        deadlineNoticeTime: Long,
        endTime: Long,
    ): SpannableString {
        return SpannableString(
            stringProvider.getPassByDeadline(
                timeHandler.getDateWithInTimeWeekDayAndSeparator(
                    deadlineTime / 1000
                )
            )
        )
    }
}
