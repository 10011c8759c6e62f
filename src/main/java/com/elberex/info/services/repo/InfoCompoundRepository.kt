/*
 * Chains the info module's loading steps on an IO scope whose coroutines share one supervisor job.
 * getData signals start and reads cached and stored data. When that read completes, it sends
 * pending view statistics. When that completes and a listener is present, it fetches updates and,
 * on success, requests fresh network data with the update result. Both reads report success to the
 * same listener, but only the network read reports errors.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import java.util.concurrent.CancellationException
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

@Singleton
class InfoCompoundRepository : CoroutineScope {

    /**
     * A supervisor job keeps one failing chain from cancelling the other chains launched on this
     * scope.
     */
    private val parentJob = SupervisorJob()
    /**
     * All launched coroutines share one supervisor parent, so cancel() reaches every one of them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + parentJob

    /**
     * These collaborators are looked up eagerly from the application assembly when the singleton
     * is built, so the application must already be available.
     */
    private val repository: InfoRepository = BaseApp
        .getApplication()
        .assembly
        .getInstance(InfoRepository::class.java)
    private val updatesRepository: InfoUpdateRepository = BaseApp
        .getApplication()
        .assembly
        .getInstance(InfoUpdateRepository::class.java)
    private val sendRepository: InfoStatisticSendRepository = BaseApp
        .getApplication()
        .assembly
        .getInstance(InfoStatisticSendRepository::class.java)

    fun getData(listener: EmitListener<InfoDatabaseData>, args: Array<Any>) {
        launch(coroutineContext) {
            // onStart is sent before any read, and onCompleted only after updateSaveData returns.
            listener.onStart()

            withContext(Dispatchers.IO) { updateSaveData(listener, args) }

            listener.onCompleted()
        }
    }

    suspend fun updateSaveData(listener: EmitListener<InfoDatabaseData>, args: Array<Any>) =
        withContext(Dispatchers.IO) {
            // The caller's args come first and the two local sources last in the vararg list, so
            // the args keep their positions.
            return@withContext repository.getData(
                EmitBuilder<InfoDatabaseData>()
                    .onSuccess { data, source -> listener.onSuccess(data, source) }
                    // once local data is delivered, push pending statistics
                    .onCompleted { sendStatistics(listener, args) }
                    .build(),
                *args, Source.CACHE, Source.DATABASE
            )
        }

    suspend fun sendStatistics(listener: EmitListener<InfoDatabaseData>?, args: Array<Any> = emptyArray()) =
        withContext(Dispatchers.IO) {
            return@withContext sendRepository.sendData(
                EmitBuilder<InfoDatabaseModel>()
                    // Without a listener (the module's synchronization) only the statistics go out.
                    .onCompleted { listener?.let { updatedAtData(it, args) } }
                    .build()
            )
        }

    suspend fun updatedAtData(listener: EmitListener<InfoDatabaseData>, args: Array<Any>) =
        withContext(Dispatchers.IO) {
            return@withContext updatesRepository.getData(
                EmitBuilder<InfoUpdatesData>()
                    .onSuccess { result, _ -> updateData(result, listener, args) }
                    .build()
            )
        }

    suspend fun updateData(
        result: InfoUpdatesData,
        listener: EmitListener<InfoDatabaseData>,
        args: Array<Any>
    ) = withContext(
        Dispatchers.IO
    ) {
        // The updates result goes ahead of the caller's args, and only the network source is
        // requested here.
        return@withContext repository.getData(
            EmitBuilder<InfoDatabaseData>()
                .onError { listener.onError(it) }
                .onSuccess { data, source -> listener.onSuccess(data, source) }
                .build(),
            result, *args, Source.NETWORK
        )
    }

    /**
     * Cancels every getData job that is still active.
     */
    fun cancel(message: String = "Manual cancel job") {
        // Unlike cancelling parentJob itself, cancelChildren leaves the parent active, so later
        // getData calls can still launch.
        parentJob.cancelChildren(CancellationException(message))
    }
}
