/*
 * Looks up the KeyValueStore in the application's assembly whenever invoke is called, so the store
 * comes from the assembly each time.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore

object ConfigurationManagerSpecialInlinedLazyInjectClosure6 : Function0<KeyValueStore> {

    override fun invoke() : KeyValueStore =
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

}
