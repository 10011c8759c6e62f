/*
 * Drives a synchronization pass as a loop: the handler does the work of the current state and
 * returns an event, the event picks the next state, and a null result ends the pass in WAITING.
 * The listener hears only real changes of state.
 */
package com.elberex.core.services.synchronization.fsm

/**
 * Runs one synchronization pass: from WAITING through checking, sending and receiving, as the
 * handler's events lead, back to WAITING.
 */
class SyncFsm<P>(private val handler: StateHandler<P>) {

    fun interface StateChangeListener {
        fun onStateChanged(oldState: SyncFsmState, newState: SyncFsmState)
    }

    @Volatile
    var currentState: SyncFsmState = SyncFsmState.WAITING
        private set

    private var stateChangeListener: StateChangeListener? = null

    fun setStateChangeListener(listener: StateChangeListener?) {
        stateChangeListener = listener
    }

    /** Runs the pass on the calling thread. */
    fun process() {
        var payload: P? = null
        var state = SyncFsmState.WAITING
        while (true) {
            // The first call gets WAITING and a null payload; each later call gets the payload the
            // previous result carried.
            val result = handler.handle(state, payload) ?: break
            payload = result.payload
            state = next(state, result.event)
            moveTo(state)
        }
        moveTo(SyncFsmState.WAITING)
    }

    private fun moveTo(state: SyncFsmState) {
        val old = currentState
        currentState = state
        if (old != state) stateChangeListener?.onStateChanged(old, state)
    }

    /**
     * Only the event decides the target; e.g. SYNC leads to CHECK_LOCAL_DATA, and any of the three
     * receive events leads to RECEIVING.
     */
    private fun next(state: SyncFsmState, event: SyncEvent): SyncFsmState = when (event) {
        SyncEvent.SYNC -> SyncFsmState.CHECK_LOCAL_DATA
        SyncEvent.SEND -> SyncFsmState.SENDING
        SyncEvent.RECEIVE_IF_LOCAL_DATA_NOT_VALID, SyncEvent.RECEIVE, SyncEvent.RECEIVE_AFTER_HANDLING_ERRORS -> SyncFsmState.RECEIVING
        SyncEvent.HANDLE_SEND_ERRORS -> SyncFsmState.HANDLING_SEND_ERRORS
        SyncEvent.HANDLE_RECEIVE_ERRORS -> SyncFsmState.HANDLING_RECEIVING_ERRORS
    }
}
