/*
 * A no-argument function that returns the BlockingMessageDataStorage found in the application's
 * assembly, looked up anew on every call.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.blocking_message.BlockingMessageDataStorage

object CommonLoginPresenterSpecialInlinedLazyInjectClosure2 : () -> BlockingMessageDataStorage {
    override fun invoke(): BlockingMessageDataStorage = BaseApp.getApplication().assembly.getInstance(BlockingMessageDataStorage::class.java)
}
