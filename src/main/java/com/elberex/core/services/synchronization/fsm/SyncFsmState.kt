/*
 * States of a synchronization pass; WAITING begins and ends each pass.
 */
package com.elberex.core.services.synchronization.fsm

enum class SyncFsmState {
    WAITING,
    CHECK_LOCAL_DATA,
    SENDING,
    HANDLING_SEND_ERRORS,
    RECEIVING,
    HANDLING_RECEIVING_ERRORS
}
