package com.elberex.core.screens

/**
 * Receives a result handed back by another screen or sheet (e.g. "download now" from a sheet).
 */
interface ResultListener<T> {
    fun onResult(result: T?)
}
