package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.screens.comments.CommentsView

/**
 * The comments list of a message; it shows comments as the shared comments view does.
 */
class MessagesCommentsAndroidView : CommentsView()
