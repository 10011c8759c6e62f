/*
 * Subclasses CommentsPresenter unchanged, giving the screen a concrete type to resolve.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.screens.comments.CommentsPresenter

internal class MessagesCommentsPresenter : CommentsPresenter()
