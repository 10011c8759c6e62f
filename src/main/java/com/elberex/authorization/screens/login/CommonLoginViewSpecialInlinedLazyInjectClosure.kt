package com.elberex.authorization.screens.login

import com.elberex.core.app.BaseApp

/**
 * Resolves the Boolean bound under the given qualifier annotation.
 */
internal class CommonLoginViewSpecialInlinedLazyInjectClosure(
    private val qualifier: Class<out Annotation>
) : () -> Boolean {
    override fun invoke(): Boolean =
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, qualifier)
}
