package com.elberex.core.services.repository

/**
 * Receives the course of one data request: start, then a result with its source or an error, then
 * completion.
 */
interface EmitListener<T> {
    suspend fun onStart()

    suspend fun onSuccess(result: T, source: Source)

    suspend fun onError(e: Throwable)

    suspend fun onCompleted()
}
