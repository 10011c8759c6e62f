/*
 * Resolves the KeyValueStore from the application's assembly on each call, as a supplier function.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

object TasksScreenSpecialInlinedLazyInjectClosure2 : () -> KeyValueStore {
    override fun invoke(): KeyValueStore {
        return BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }
}
