/*
 * Turns a deadline, its warning lead time and a completion time into one of four status codes, and
 * then into display data. The display data is either a badge (a StatusMaterial, a short
 * date-or-countdown string and a clock icon) or a styled text line built by a DeadlineDictionary.
 * getStatus is the classifier whose result getComponent passes to both builders. getDeadlineStatus
 * and getDeadlineDateText follow a similar order of checks on seconds and return a StatusMaterial
 * or a plain sentence. Times enter as Unix seconds and are either multiplied by 1000 or compared
 * with currentTimeMillis divided by 1000.
 */
package com.elberex.core.providers

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.ContextCompat

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusBadgeWithTextComponent
import com.elberex.core.data.StatusStringWithTextComponent
import com.elberex.core.data.StatusWithTextComponent
import com.elberex.core.services.time.ElberexTimeHandler

class DeadlineProvider {
    /**
     * Each of these fields is resolved from BaseApp.application.assembly when the provider is
     * constructed, so the application and its assembly must be ready before a DeadlineProvider is
     * created.
     */
    private val additionalIconProvider: AdditionalIconProvider = BaseApp.application.assembly.getInstance(AdditionalIconProvider::class.java)
    private val stringProvider: StringProvider = BaseApp.application.assembly.getInstance(StringProvider::class.java)
    private val timeHandler: ElberexTimeHandler = BaseApp.application.assembly.getInstance(ElberexTimeHandler::class.java)
    private val colorProvider: ColorProvider = BaseApp.application.assembly.getInstance(ColorProvider::class.java)
    private val listRemainingTimeProvider: RemainingTimeProviderImpl = BaseApp.application.assembly.getInstance(RemainingTimeProviderImpl::class.java)

    /**
     * String status codes returned by getStatus and matched by the builders and
     * convertDeadlineStatus; TYPE_TEXT and TYPE_BADGE choose the builder in getComponent.
     */
    companion object{
        const val PASSED_BY_DEADLINE = "passed_by_deadline"
        const val NEED_PASS = "need_pass"
        const val NEED_PASS_WITH_ATTENTION = "need_pass_with_attention"
        const val NOT_PASSED_BY_DEADLINE = "not_passed_in_deadline"
        const val TYPE_TEXT = "text"
        const val TYPE_BADGE = "badge"
    }

    /**
     * Checks run in order and the first match wins: a nonzero end at or before the deadline is
     * passed, a past deadline with no end or a late end is not passed, a future deadline inside
     * the notice window needs attention, anything else is pending. Example: deadline 1000, notice
     * 100, end 0, now 950 s gives 1,000,000 > 950,000 and 900,000 <= 950,000, so
     * NEED_PASS_WITH_ATTENTION.
     */
    fun getStatus(deadline: Long, deadlineNotice: Long, endTime: Long):String{
        val currentTime = System.currentTimeMillis()
        val deadlineTime = deadline * 1000
        val endTimeLong = endTime * 1000
        // An endTime of 0 means not finished; it is excluded here so an unfinished item is never
        // counted as passed.
        return if (endTimeLong != 0L && endTimeLong <= deadlineTime) PASSED_BY_DEADLINE
                else if(deadlineTime < currentTime && (endTimeLong == 0L || endTimeLong > deadlineTime)) NOT_PASSED_BY_DEADLINE
                else if(deadlineTime > currentTime && deadlineTime - (deadlineNotice * 1000) <= currentTime) NEED_PASS_WITH_ATTENTION
                else NEED_PASS
    }

    /**
     * The badge path uses only the deadline and status; dictionary and colorSelector affect only
     * the text path.
     */
    fun getComponent(deadline: Long, deadlineNotice: Long, endTime: Long, type: String = TYPE_TEXT, dictionary: DeadlineDictionary = defaultDictionary, colorSelector: ColorSelector? = null):StatusWithTextComponent{
        val statusDeadline = getStatus(deadline, deadlineNotice, endTime)
        return if(type == TYPE_BADGE) getComponentsForBadge(deadline, statusDeadline)  else getComponentDataForText(deadline, deadlineNotice, endTime, statusDeadline, dictionary, colorSelector)
    }

    fun getComponentsForBadge(deadline: Long, statusDeadline: String): StatusWithTextComponent {
        val timeHandler = BaseApp.application.assembly.getInstance(ElberexTimeHandler::class.java)
        // The day count is taken from milliseconds, while getDayAndMonth below takes seconds.
        val countDays = timeHandler.getAbsoluteCountDays(deadline * 1000)
        val timeAndDate = BaseApp.application.assembly.getInstance(ElberexTimeHandler::class.java).getDayAndMonth(deadline)
        val material = when(statusDeadline){
            PASSED_BY_DEADLINE -> StatusMaterial.SUCCESS
            NEED_PASS_WITH_ATTENTION -> StatusMaterial.WARNING
            NOT_PASSED_BY_DEADLINE -> StatusMaterial.FAILURE
            else -> StatusMaterial.ASSIGNED
        }
        // The countdown replaces the date only when the deadline is still in the future and the
        // day count is 0 through 7; otherwise the day and month is shown.
        val statusString = if(countDays < 8 && countDays >= 0 && ((deadline * 1000) - System.currentTimeMillis()) > 0 ) listRemainingTimeProvider.getTime(deadline) else timeAndDate
        return StatusBadgeWithTextComponent(material, statusDeadline, statusString, additionalIconProvider.getClockIcon())
    }

    /**
     * The three second values are converted to milliseconds before reaching the dictionary, so
     * DeadlineDictionary methods receive milliseconds; color stays null when no selector is given.
     */
    fun getComponentDataForText(deadlineTime: Long, deadlineNotice: Long, endTime: Long, statusDeadline: String, dictionary: DeadlineDictionary, colorSelector: ColorSelector?):StatusWithTextComponent{
        val deadline = deadlineTime * 1000
        val deadlineN = deadlineNotice * 1000
        val end = endTime * 1000
        val statusString = when(statusDeadline){
            PASSED_BY_DEADLINE -> dictionary.getPassedDeadline(deadline, deadlineN, end)
            NEED_PASS_WITH_ATTENTION -> dictionary.getPassNoticeByDeadline(deadline, deadlineN, end)
            NOT_PASSED_BY_DEADLINE -> dictionary.getNotPassedDeadline(deadline, deadlineN, end)
            else -> dictionary.getPassByDeadline(deadline, deadlineN, end)
        }
        val color = colorSelector?.getColor(statusDeadline)
        return StatusStringWithTextComponent(statusDeadline, statusString, color)
    }

    fun getDeadlineTimeAndDate(deadline: Long): String {
        return BaseApp.application.assembly.getInstance(ElberexTimeHandler::class.java).getTimeAndWeekDay(deadline)
    }

    /**
     * Counterpart of getStatus on Int seconds that returns a StatusMaterial directly; a deadline
     * equal to the current second matches neither time branch and falls through to ASSIGNED.
     */
    fun getDeadlineStatus(deadline: Int, deadlineNotice: Int, passedTime: Int): StatusMaterial {
        val currentTime = System.currentTimeMillis() / 1000

        return if(passedTime !=0 && passedTime <= deadline){
            StatusMaterial.SUCCESS
        }else if(currentTime > deadline){
            StatusMaterial.FAILURE
        }else if(currentTime < deadline && (deadline - deadlineNotice) <= currentTime){
            StatusMaterial.WARNING
        }else{
            StatusMaterial.ASSIGNED
        }
    }

    /**
     * Arguments are narrowed to Int for the status check, but the Long deadline is used for the
     * date text; every branch ends with the deadline's day and month.
     */
    fun getDeadlineDateText(deadline: Long, deadlineNotice: Long, passedTime: Long): String {
        val currentTime = System.currentTimeMillis() / 1000
        val deadlineStatus = getDeadlineStatus(deadline.toInt(), deadlineNotice.toInt(), passedTime.toInt())
        return when(deadlineStatus){
            StatusMaterial.SUCCESS -> "${stringProvider.getPassedDeadlineLowerCase()} ${timeHandler.getDayAndMonth(deadline)}"
            StatusMaterial.FAILURE -> "${stringProvider.getNotPassedDeadlineLowerCase()} ${timeHandler.getDayAndMonth(deadline)}"
            // For WARNING, the seconds remaining until the deadline are turned into a day count
            // for the prefix.
            StatusMaterial.WARNING -> "${stringProvider.getCountDays(timeHandler.countDays(deadline - currentTime))} ${timeHandler.getDayAndMonth(deadline)}"
            else -> "${stringProvider.getUntil(timeHandler.getRelativeDateWithDay(deadline))} ${timeHandler.getDayAndMonth(deadline)}"
        }
    }

    /**
     * Uses the same mapping from status code to material as the badge builder; unknown strings
     * become ASSIGNED.
     */
    fun convertDeadlineStatus(status: String): StatusMaterial {
        return when(status){
            NEED_PASS_WITH_ATTENTION -> StatusMaterial.WARNING
            PASSED_BY_DEADLINE -> StatusMaterial.SUCCESS
            NOT_PASSED_BY_DEADLINE -> StatusMaterial.FAILURE
            else ->  StatusMaterial.ASSIGNED
        }
    }

    /**
     * Used by getComponent when no dictionary is passed; its methods receive milliseconds and
     * divide by 1000 before calling the time handler and the remaining-time provider.
     */
    private val defaultDictionary = object :DeadlineDictionary(){
        override fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
            return SpannableString(stringProvider.getPassedDeadline())
        }

        override fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
            // within a week (in milliseconds) the remaining time is shown, otherwise the date
            return SpannableString(if(deadlineTime - System.currentTimeMillis() <= 604800000)
                listRemainingTimeProvider.getTime(deadlineTime / 1000)
            else
                stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / 1000)))
        }

        override fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {

            // The whole message is colored with the wrong color from ColorProvider, with the span
            // running from index 0 to the full length.
            val content = stringProvider.getNotPassedDeadline()
            return SpannableString(content).apply {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            BaseApp.application,
                            colorProvider.getWrongColor()
                        )
                    ),
                    0,
                    content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }

        override fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString {
            // Chooses countdown or date by the same one-week rule as getPassByDeadline, but colors
            // the result with the not-started color.
            val content = if(deadlineTime - System.currentTimeMillis() <= 604800000)
                listRemainingTimeProvider.getTime(deadlineTime / 1000)
            else stringProvider.getPassByDeadline(timeHandler.getDayAndMonth(deadlineTime / 1000))
            return SpannableString(content).apply {
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            BaseApp.application,
                            colorProvider.getNotStartedColor()
                        )
                    ),
                    0,
                    content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * Maps a StatusMaterial and a deadline in Int seconds to display text; statuses other than the
     * four handled yield an empty string.
     */
    private val defaultDeadlineStringProvider = object :StatusStringProvider{
        override fun getText(status: StatusMaterial, deadline: Int): CharSequence {
            return when(status){
                StatusMaterial.SUCCESS -> stringProvider.getPassedDeadline()
                StatusMaterial.WARNING -> getRelativeTime(deadline)
                StatusMaterial.ASSIGNED -> getRelativeTime(deadline)
                StatusMaterial.FAILURE -> stringProvider.getNotPassedDeadlineLowerCase()
                else -> ""
            }
        }

        // deadline is in seconds; more than a week away shows the date
        fun getRelativeTime(deadline: Int): String{
            val currentTime = System.currentTimeMillis() /1000
            // A deadline exactly 604800 seconds ahead still shows the relative remaining time;
            // only a larger gap switches to the date.
            return if(deadline - currentTime > 604800) stringProvider.getUntil(timeHandler.getDayAndMonth(deadline.toLong()))
                else timeHandler.getRelativeRemaningTime(deadline)
        }
    }

    /**
     * Contract for turning a status and an Int deadline into text, implemented by
     * defaultDeadlineStringProvider.
     */
    interface StatusStringProvider {
        fun getText(status: StatusMaterial, deadline: Int):CharSequence
    }
}
