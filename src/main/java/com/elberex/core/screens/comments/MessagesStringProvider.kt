/*
 * Turns fixed string resource ids and server error codes into display text for the comments and
 * messages screens, reading each string through the given context at call time.
 */
package com.elberex.core.screens.comments

import android.content.Context
import com.elberex.core.R
import com.elberex.core.string

class MessagesStringProvider(private val context: Context) {

    fun getAdminString() =
        context.string(R.string.messages_sender_administrator_text)


    fun getUserDeletedString() =
        context.string(R.string.messages_deleted_text)


    fun getNewMessageString() =
        context.string(R.string.messages_unread_messages_hint_text)


    fun getMessageDeletedString() =
        context.string(R.string.common_comments_message_deleted_text)


    fun getAnswerActionString() =
        context.string(R.string.messages_reply_button)

    /**
     * Codes 2017 and 20002 share one message, while 20001 and 2018 each have their own. 1007
     * returns defaultText even when it is null. Any other code returns defaultText, or the generic
     * server error text when that is null. For example, code 500 with a null default gives the
     * generic text.
     */
    fun getErrorText(code: Int, defaultText: String? = null): String? = when (code) {
        // 1007 passes the given text through unchanged
        1007 -> defaultText

        2017,
        20002 ->
            context.string(R.string.messages_comments_unavailable_error)

        20001 ->
            context.string(R.string.messages_message_unavailable_error)

        2018 ->
            context.string(R.string.common_comment_not_found_error)

        else -> defaultText ?: context.string(R.string.common_internal_server_error_alert_text)
    }

    fun getHiddenUser() =
        context.string(R.string.common_ugc_complain_hidden_user_placeholder)

    fun getHiddenMessage() =
        context.string(R.string.common_ugc_complain_hidden_message_placeholder)
}
