/*
 * One named step of loading; after load, it holds a result or an error.
 */
package com.elberex.core.services.synchronization.tasks

interface Task<RESULT> {
    fun load(sync: Boolean)

    val name: String

    val result: RESULT

    val error: Throwable?
}
