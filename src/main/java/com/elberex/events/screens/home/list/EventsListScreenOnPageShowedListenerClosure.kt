/*
 * Supplies a callback whose invoke runs no code.
 */
package com.elberex.events.screens.home.list

internal object EventsListScreenOnPageShowedListenerClosure : () -> Unit {
    override fun invoke() {
    }
}
