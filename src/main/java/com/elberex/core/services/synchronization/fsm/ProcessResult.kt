package com.elberex.core.services.synchronization.fsm

/**
 * What a state's work asks for next, with the data carried on.
 */
class ProcessResult<P>(val event: SyncEvent, val payload: P)
