/*
 * Reads one record from the database, maps it to a send model, posts it to the network, then maps
 * the reply back and stores it. Subclasses supply the database read, the network call, the
 * database write and an error hook. A mutex keeps sendData calls from overlapping, and an optional
 * EmitListener hears each stage.
 */
package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.elberex.core.services.network.NetworkStateProvider
import java.net.UnknownHostException
import java.sql.SQLException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.HttpException

abstract class SendRepository<NetworkModel, SendModel, DatabaseModel>(
        protected val networkToDatabaseMapper: Mapper<NetworkModel, DatabaseModel>,
        protected val databaseToSendDataMapper: Mapper<DatabaseModel, SendModel>
) {

    private val networkStateProvider: NetworkStateProvider
    protected abstract suspend fun getFromDatabase(vararg args: Any?): DatabaseModel
    @Throws(MaintenanceException::class, UpdateException::class)
    protected abstract suspend fun addToNetwork(model: SendModel): NetworkModel
    @Throws(SQLException::class)
    protected abstract suspend fun addToDatabase(model: DatabaseModel)
    protected abstract fun onError(error: Throwable)

    init {
        this.networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    private val progressMutex = Mutex()

    open suspend fun sendData(listener: EmitListener<DatabaseModel>? = null, vararg args: Any?) {
        // The lock state is read before waiting. A caller that arrives during a send waits for it
        // to finish, then gets only onStart and onCompleted instead of sending again.
        val inProgress = progressMutex.isLocked
        progressMutex.withLock {
            if (!inProgress) {
                sendDataImmediately(listener, *args)
            } else {
                // A send was already running; only notify the listener
                listener?.run {
                    onStart()
                    onCompleted()
                }
            }
        }
    }

    open suspend fun sendDataImmediately(listener: EmitListener<DatabaseModel>? = null, vararg args: Any?) {
        listener?.onStart()

        // This read happens before the try, so its exception reaches the caller and not
        // listener.onError.
        val getFromDatabase = getFromDatabase(*args)

        try {
            if (!networkStateProvider.isConnected) {
                // Being offline goes through the same catch path as a failed request, so the
                // listener gets onError.
                throw UnknownHostException()
            }
            val dataToSend = databaseToSendDataMapper.map(getFromDatabase)

            val result = addToNetwork(dataToSend)
            val resultDatabase = networkToDatabaseMapper.map(result)
            addToDatabase(resultDatabase)
            listener?.onSuccess(resultDatabase, Source.DATABASE)
        } catch (ex: Throwable) {
            // An HttpException also reaches the subclass hook. A CancellationException returns at
            // once, skipping listener.onError and onCompleted.
            when (ex) {
                is HttpException -> onError(ex)
                is CancellationException -> return
            }
            listener?.onError(ex)
        }
        listener?.onCompleted()
    }

    /**
     * This is true only while a sendData call holds the lock. Direct calls to sendDataImmediately
     * do not take it.
     */
    fun inProgress() = progressMutex.isLocked
}
