package com.elberex.core.providers

import android.text.SpannableString

/**
 * The texts of a deadline in each of its states; times are in milliseconds.
 */
abstract class DeadlineDictionary {
    abstract fun getPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString

    abstract fun getPassByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString

    abstract fun getNotPassedDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString

    abstract fun getPassNoticeByDeadline(deadlineTime: Long, deadlineNoticeTime: Long, endTime: Long): SpannableString
}
