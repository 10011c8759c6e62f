/*
 * Supplies the subject choices for support messages as localized strings read from app resources
 * through the injected Context.
 */
package com.elberex.message_chat.data

import android.content.Context
import com.elberex.message_chat.R
import javax.inject.Inject

/**
 * Subjects list class.
 *
 */
class SupportSubjectProvider @Inject constructor(
    private val context: Context
) {
    /**
     * Builds a new array on each call with a fixed item order. Code that relies on item positions
     * depends on this order.
     */
    fun get(): Array<String> {
        return arrayOf(
            context.getString(R.string.messages_subject_support_text),
            context.getString(R.string.messages_subject_other_text),
            context.getString(R.string.messages_subject_report_bug_text),
            context.getString(R.string.messages_subject_new_feature_text),
            context.getString(R.string.messages_subject_delete_account_text),
            context.getString(R.string.messages_subject_suggest_improvement_text),
        )
    }
}
