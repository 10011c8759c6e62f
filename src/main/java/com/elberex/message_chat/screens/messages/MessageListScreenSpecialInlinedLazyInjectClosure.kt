/*
 * Singleton provider that fetches the ElberexTimeHandler from the application's assembly on every
 * invoke. The result is nullable.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.services.time.ElberexTimeHandler

object MessageListScreenSpecialInlinedLazyInjectClosure : () -> ElberexTimeHandler? {

    override fun invoke(): ElberexTimeHandler? {
        return BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }
}
