/*
 * Supplies a parameterless callback whose invocation has no effect.
 */
package com.elberex.tasks.screens.process

object TaskProcessScreenOnCreateKeyboardEventClosure8x1x1 : () -> Unit {
    override fun invoke() {
    }
}
