package com.elberex.core

import com.elberex.core.app.BaseApp

// Resolves the requested instance from the application assembly on first access
class ExtensionsLazyInjectClosure<T>(private val cls: Class<T>) : () -> T {
    override fun invoke(): T {
        return BaseApp.application.assembly.getInstance(cls)
    }
}
