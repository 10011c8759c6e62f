package com.elberex.core.services.synchronization.fsm

/**
 * Sending found nothing more to do, so the pass ends early and successfully.
 */
class SyncDoneException : Exception()
