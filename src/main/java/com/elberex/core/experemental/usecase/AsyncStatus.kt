/*
 * Marks whether an asynchronous task failed, finished or is still running.
 */
package com.elberex.core.experemental.usecase

public enum class AsyncStatus {
    ERROR, DONE, RUNNING
}
