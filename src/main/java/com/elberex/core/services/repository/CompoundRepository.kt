/*
 * Contract for repositories that load, update and send data and report progress through an
 * optional EmitListener, with extra arguments passed untyped in args; work can be cancelled with a
 * message.
 */
package com.elberex.core.services.repository

interface CompoundRepository<T> {

    suspend fun updatedAtData(listener: EmitListener<T>? = null, args: Array<out Any> = emptyArray()): Boolean

    fun getData(listener: EmitListener<T>? = null, args: Array<out Any> = emptyArray())

    fun cancel(message: String = "Canceled by user")

    suspend fun sendStatistics(listener: EmitListener<T>? = null, args: Array<out Any> = emptyArray())

    suspend fun updateSaveData(listener: EmitListener<T>? = null, args: Array<out Any> = emptyArray())

    fun isSending(): Boolean

}
