package com.elberex.core

import com.elberex.core.app.BaseApp

// Resolves the requested instance from the application assembly on first access
object ExtensionsLazyInjectClosure : () -> Any? {
    override fun invoke(): Any? {
        return BaseApp.application.assembly.getInstance(Any::class.java)
    }
}
