/*
 * The mutex runs one send at a time. Each send posts material statistics first, then maps any
 * offline reviews and posts them, then deletes those reviews locally. A listener gets onStart,
 * then onError if a step fails, then onCompleted. Without a listener the error is thrown to the
 * caller instead. inProgress also counts a send running in the materials repository.
 */
package com.elberex.learningprograms.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitListener
import com.elberex.learningprograms.data.db.providers.ProgramOfflineReviewsProvider
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends what the user did offline in the module moduleId: the material statistics (through
 * MaterialsSendRepository), then the program reviews written offline (POST
 * learning-programs/feedback). Sent reviews leave the offline table.
 */
class LearningProgramSendRepository(val moduleId: Int) {

    /**
     * The three dependencies are resolved lazily, on the first sendData or inProgress call that
     * needs them.
     */
    private val materialsSendRepository: MaterialsSendRepository by lazy {
        LearningProgramSendRepositorySpecialInlinedLazyInjectClosure() as MaterialsSendRepository
    }

    private val apiService: LearningProgramsApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(LearningProgramsApiService::class.java)
    }

    private val offlineReviewsProvider: ProgramOfflineReviewsProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ProgramOfflineReviewsProvider::class.java)
    }

    /**
     * A second sendData call suspends until the running one finishes, then sends again.
     */
    private val progressMutex = Mutex()

    suspend fun sendData(listener: EmitListener<LearningProgramsDatabase>?, vararg args: Any) {
        progressMutex.withLock {
            listener?.onStart()
            try {
                // Any exception thrown here skips the reviews step and goes to the catch below.
                materialsSendRepository.sendData(null, *args)
                val reviews = offlineReviewsProvider.list
                // The feedback request is made only when offline reviews exist.
                if (reviews.isNotEmpty()) {
                    val model = ProgramDatabaseToSendMapper().map(ProgramDatabaseModel(reviews))
                    apiService.sendFeedback(moduleId, model.reviews)
                    // Runs only after sendFeedback returns, so a failed post keeps the reviews for
                    // the next send. It deletes exactly the list read above.
                    offlineReviewsProvider.deleteListObjects(reviews)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // With no listener, the error propagates and onCompleted is never called. With a
                // listener, onError is followed by onCompleted.
                if (listener == null) throw e
                listener.onError(e)
            }
            listener?.onCompleted()
        }
    }

    /**
     * isLocked is true only while a sendData holds the lock, not while a call is waiting for it.
     */
    fun inProgress() = progressMutex.isLocked || materialsSendRepository.inProgress()
}
