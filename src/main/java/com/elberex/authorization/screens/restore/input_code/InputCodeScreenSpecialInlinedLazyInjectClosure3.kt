/*
 * Serves as a lazy initializer that fetches the RestoreResourceManager from the application's
 * assembly each time it is invoked.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp

object InputCodeScreenSpecialInlinedLazyInjectClosure3 : () -> RestoreResourceManager {

    override fun invoke(): RestoreResourceManager {
        return BaseApp.getApplication().assembly.getInstance(
            RestoreResourceManager::class.java
        )
    }
}
