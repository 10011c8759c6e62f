/*
 * A callback that does nothing when invoked and returns Unit.
 */
package com.elberex.core.screens

internal object BaseRouterCompanionToPdfScreenClosure : () -> Unit {
    override fun invoke() {}
}
