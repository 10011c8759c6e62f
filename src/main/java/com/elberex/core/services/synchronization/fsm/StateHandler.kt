package com.elberex.core.services.synchronization.fsm

/**
 * Does the work of each state of a synchronization; null ends the pass.
 */
interface StateHandler<P> {
    fun handle(state: SyncFsmState, payload: P?): ProcessResult<P>?
}
