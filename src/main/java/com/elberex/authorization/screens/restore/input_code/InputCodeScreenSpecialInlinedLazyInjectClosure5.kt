/*
 * Supplies the NetworkStateProvider by asking the application's assembly for it on every
 * invocation, for lazy injection.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

object InputCodeScreenSpecialInlinedLazyInjectClosure5 : () -> NetworkStateProvider {

    override fun invoke(): NetworkStateProvider {

        return BaseApp.getApplication().assembly.getInstance(
            NetworkStateProvider::class.java
        )
    }
}
