/*
 * Looks up a Boolean in the application's assembly, named by the qualifier annotation given to the
 * constructor, on every invocation.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.core.app.BaseApp

class InputCodeScreenSpecialInlinedLazyInjectClosure2(private val annotation: Class<out Annotation>) : () -> Boolean {

    override fun invoke(): Boolean {
        return BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.javaObjectType,
            annotation
        )
    }
}
