package com.elberex.core.module

/**
 * Opens modules that features ask for by purpose rather than by id.
 */
interface ModuleNavigation {
    fun startSupportModule()
}
