/*
 * Callbacks that the comment popup menu calls for copying, replying and complaining.
 */
package com.elberex.core.screens.comments

interface CommentOptionsListener {
    val availableOptions: Array<String>
    fun onClickCopy()
    fun onClickReply()
    fun onComplainClick(commentId: Int)
}
