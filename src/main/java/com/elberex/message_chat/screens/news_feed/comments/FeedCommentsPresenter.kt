/*
 * Comments presenter for feed posts whose message options are just "copy" and "warn".
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.core.screens.comments.CommentsPresenter

class FeedCommentsPresenter: CommentsPresenter() {
    override val availableOptions: Array<String>
        get() = arrayOf("copy", "warn")
}
