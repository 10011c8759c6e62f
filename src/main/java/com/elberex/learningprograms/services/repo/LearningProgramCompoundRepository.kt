/*
 * Combines three per-module repositories (updated-at stamps, program data and statistics sending)
 * behind one compound repository whose work runs in coroutines on the IO dispatcher. getData
 * launches a job that signals start, loads data through updateSaveData and then signals
 * completion. The callback objects built in each method receive the listener, this repository and
 * sometimes the args, so later steps such as updateData or sendStatistics can be reached from
 * them. updatedAtData returns a flag that its success callback may set, and cancel stops the job
 * last stored by getData.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import com.elberex.learningprograms.services.LearningProgramSendRepository
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

class LearningProgramCompoundRepository(val moduleId: Int) : CompoundRepository<LearningProgramsDatabase>, CoroutineScope{

    private val updatedAtRepository = LearningProgramsUpdateRepository(moduleId)
    private val repository = LearningProgramsDataRepository(moduleId)
    private val sendRepository = LearningProgramSendRepository(moduleId)
    /**
     * Holds only the job from the latest getData call; a second call overwrites it, so cancel
     * reaches only that newest job.
     */
    private var job: Job? = null

    /**
     * Looked up from the application assembly when the repository is constructed, so BaseApp must
     * already be set up by then.
     */
    internal val analyticService : LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    /**
     * Each read builds a new Job, so launched coroutines share no parent and are not cancelled
     * together; only the stored job can be cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + Job()


    /**
     * Returns at once; onCompleted sits in finally, so the listener gets it after success, failure
     * or cancellation alike.
     */
    override fun getData(listener: EmitListener<LearningProgramsDatabase>?, args: Array<out Any>) {
        job = launch(context = coroutineContext) {
            try {
                listener?.onStart()
                updateSaveData(listener, args)
            }catch (e: CancellationException){
                // Cancellation is only printed and is not sent to analytics, unlike the other
                // errors below.
                e.printStackTrace()
            }catch (e: Throwable){
                analyticService.sendErrorGetDataCompoundRepository("get",e)
                e.printStackTrace()
            }finally {
                listener?.onCompleted()
            }
        }
    }

    /**
     * The message travels in the CancellationException that getData's catch block receives.
     */
    override fun cancel(message: String) {
        job?.let {
            if (it.isActive)
                job?.cancel(CancellationException(message))
        }
    }

    override fun isSending(): Boolean {
        return sendRepository.inProgress()
    }

    /**
     * Passes Source.CACHE and Source.DATABASE after the caller's args; the success and completion
     * callbacks get this repository so follow-up work can continue from them.
     */
    override suspend fun updateSaveData(listener: EmitListener<LearningProgramsDatabase>?, args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            repository.getData(EmitBuilder<LearningProgramsDatabase>()
                .onSuccess(LearningProgramCompoundRepositoryUpdateSaveDataClosure2x1(listener, this@LearningProgramCompoundRepository))
                .onCompleted(LearningProgramCompoundRepositoryUpdateSaveDataClosure2x2(listener, this@LearningProgramCompoundRepository, args))
                .onError(LearningProgramCompoundRepositoryUpdateSaveDataClosure2x3())
                .build(),
                        *args,
                        Source.CACHE,
                        Source.DATABASE
            )
        }
    }

    override suspend fun sendStatistics(listener: EmitListener<LearningProgramsDatabase>?, args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            sendRepository.sendData(EmitBuilder<LearningProgramsDatabase>()
                .onCompleted(LearningProgramCompoundRepositorySendStatisticsClosure2x1(listener, this@LearningProgramCompoundRepository, args))
                .onError(LearningProgramCompoundRepositorySendStatisticsClosure2x2(this@LearningProgramCompoundRepository))
                .build(), *args)
        }
    }

    /**
     * The flag starts as false and is read as soon as getData returns, so only a true set by then
     * counts; false or null gives false.
     */
    override suspend fun updatedAtData(listener: EmitListener<LearningProgramsDatabase>?, args: Array<out Any>): Boolean {
        return withContext(Dispatchers.IO) {
            val result = AtomicReference<Boolean?>(false)

            updatedAtRepository.getData(EmitBuilder<LearningProgramsDatabaseUpdatedAt>()
                .onSuccess(LearningProgramCompoundRepositoryUpdatedAtDataClosure2x1(result, this@LearningProgramCompoundRepository, listener, args))
                .onError(LearningProgramCompoundRepositoryUpdatedAtDataClosure2x2())
                .build(), *args)

            result.get() == true
        }
    }

    /**
     * Passes the fetched updated-at result ahead of args, with Source.NETWORK last.
     */
    internal suspend fun updateData(result: LearningProgramsDatabaseUpdatedAt,
                                   listener: EmitListener<LearningProgramsDatabase>?,
                                   args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            repository.getData(EmitBuilder<LearningProgramsDatabase>()
                .onSuccess(LearningProgramCompoundRepositoryUpdateDataClosure2x1(listener, this@LearningProgramCompoundRepository))
                .onError(LearningProgramCompoundRepositoryUpdateDataClosure2x2(this@LearningProgramCompoundRepository, listener))
                .build(),
                        result,
                        *args,
                        Source.NETWORK
            )
        }
    }

    /**
     * A null listener is replaced by an empty built EmitBuilder, so the data repository always
     * receives a listener; no source is added here.
     */
    suspend fun get(listener: EmitListener<LearningProgramsDatabase>?, args: Array<out Any>) {
        withContext(Dispatchers.IO) {
            repository.getData(listener ?: EmitBuilder<LearningProgramsDatabase>().build(), *args)
        }
    }
}
