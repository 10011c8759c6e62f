/*
 * Events a state's handler returns to choose the machine's next state.
 */
package com.elberex.core.services.synchronization.fsm

enum class SyncEvent {
    SYNC,
    RECEIVE_IF_LOCAL_DATA_NOT_VALID,
    SEND,
    RECEIVE,
    HANDLE_SEND_ERRORS,
    HANDLE_RECEIVE_ERRORS,
    RECEIVE_AFTER_HANDLING_ERRORS
}
