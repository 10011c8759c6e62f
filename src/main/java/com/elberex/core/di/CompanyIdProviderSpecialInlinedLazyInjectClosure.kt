package com.elberex.core.di

import com.elberex.core.app.BaseApp

/**
 * Reads the Boolean bound under the given qualifier from the application assembly.
 */
internal class CompanyIdProviderSpecialInlinedLazyInjectClosure(
    private val qualifier: Class<out Annotation>
) : () -> Boolean {
    override fun invoke(): Boolean =
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, qualifier)
}
