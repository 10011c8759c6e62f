/*
 * Singleton provider that fetches the MessagesAnalyticService from the application's assembly on
 * every invoke. The result is nullable.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.MessagesAnalyticService

object MessageListScreenSpecialInlinedLazyInjectClosure2 : () -> MessagesAnalyticService? {

    override fun invoke(): MessagesAnalyticService? {
        return BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)
    }
}
