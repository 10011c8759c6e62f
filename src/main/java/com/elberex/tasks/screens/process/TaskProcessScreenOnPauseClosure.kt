/*
 * A callback that does nothing and returns Unit.
 */
package com.elberex.tasks.screens.process

internal object TaskProcessScreenOnPauseClosure : () -> Unit {
    override operator fun invoke() = Unit
}
