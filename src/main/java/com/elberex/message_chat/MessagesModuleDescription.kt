/*
 * Describes the messages module by giving its default title from string resources and the drawable
 * resource id for its icon.
 */
package com.elberex.message_chat

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription

class MessagesModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(context: Context): String =
        context.getString(R.string.messages_screen_title_text)

    override fun getDrawable(): Int = R.drawable.ic_drawer_message

}
