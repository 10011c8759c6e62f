/*
 * Loads one data set in stages and reports each stage to an EmitListener: memory cache, then
 * database, then network. Each stage runs when its Source value is among the arguments, or when no
 * Source is given at all. Subclasses supply the storage operations. Network results are mapped to
 * the database model, stored, read back into the cache, and emitted from it, so every onSuccess
 * value comes from getFromCache. onStart opens the sequence and onCompleted closes it, but a
 * cancellation in the network stage returns before onCompleted.
 */
package com.elberex.core.services.repository

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

abstract class DataRepository<NetworkModel, DatabaseModel>(
    protected val memoryData: MemoryStorage<DatabaseModel>?,
    protected val networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>
) {
    /**
     * Resolved once per repository instance from the application's assembly; only the network
     * stage uses it.
     */
    private val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * True when no argument is a Source: getData(listener, 42) runs all three stages, while
     * getData(listener, Source.CACHE, 42) runs only the cache stage.
     */
    private fun isNotSourceSpecified(vararg args: Any?) =
        args.filterIsInstance<Source>().isEmpty()

    private fun containSource(
        source: Source,
        vararg args: Any?
    ) = args.contains(source)

    protected abstract suspend fun getFromNetwork(vararg args: Any?): NetworkModel
    protected abstract suspend fun getFromDatabase(vararg args: Any?): DatabaseModel
    protected abstract suspend fun addToDatabase(dbModel: DatabaseModel, vararg args: Any?)
    protected abstract suspend fun addToCache(model: DatabaseModel?, vararg args: Any?)
    protected abstract suspend fun getFromCache(vararg args: Any?): DatabaseModel
    protected abstract fun onError(e: HttpException)

    open suspend fun getData(
        emitter: EmitListener<DatabaseModel>,
        vararg args: Any? = arrayOf()
    ) {
        emitter.onStart()

        // Emits only when memoryData reports a cache; a failure goes to onError and the later
        // stages still run.
        if ((containSource(
                Source.CACHE,
                *args
            ) || isNotSourceSpecified(*args)) && memoryData?.hasCache == true
        ) {
            try {
                emitter.onSuccess(getFromCache(*args), Source.CACHE)
            } catch (e: Throwable) {
                emitter.onError(e)
            }
        }

        if (containSource(Source.DATABASE, *args) || isNotSourceSpecified(*args)) {
            // The database result goes into the cache and is then read back from it, so the
            // emitted value is the cached one.
            getFromDatabase(*args).run {
                addToCache(this, *args)
                if (memoryData?.hasCache == true) {
                    try {
                        emitter.onSuccess(getFromCache(*args), Source.DATABASE)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        emitter.onError(e)
                    }
                }
            }
        }

        if (containSource(Source.NETWORK, *args) || isNotSourceSpecified(*args)) {
            try {
                // Being offline becomes UnknownHostException, so it takes the same catch path as a
                // failed request: onError, then the database fallback.
                if (!networkStateProvider.isConnected()) {
                    throw UnknownHostException()
                }
                getFromNetwork(*args).run {
                    addToDatabase(networkModelToDatabaseModelMapper.map(this), *args)
                    getFromDatabase(*args).run {
                        addToCache(this, *args)
                        try {
                            emitter.onSuccess(getFromCache(*args), Source.NETWORK)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            emitter.onError(e)
                        }
                    }
                }
            } catch (e: Throwable) {
                // An HttpException reaches the subclass's onError as well as the listener's, while
                // a CancellationException returns at once, with no listener error, fallback or
                // onCompleted.
                if (e is HttpException) onError(e)
                else if (e is CancellationException) return

                emitter.onError(e)
                // fall back to the data already stored in the database
                getFromDatabase(*args).run {
                    addToCache(this, *args)
                    try {
                        emitter.onSuccess(getFromCache(*args), Source.DATABASE)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        emitter.onError(e)
                    }
                }
            }
        }
        // Also reached after a network failure has been answered from the database.
        emitter.onCompleted()
    }
}
