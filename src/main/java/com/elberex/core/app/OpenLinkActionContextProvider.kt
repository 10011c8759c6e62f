/*
 * Lazy initializer that takes the Context from the application's assembly when it is first needed.
 */
package com.elberex.core.app

import android.content.Context

internal object OpenLinkActionContextProvider : () -> Context {
    override fun invoke(): Context {
        return BaseApp.getApplication().assembly.getInstance(Context::class.java)
    }
}
