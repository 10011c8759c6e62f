/*
 * Refreshes the auth token as a synchronization task. load blocks the calling thread until
 * AuthInteractor.refreshToken finishes with the stored auth state, and keeps any thrown error for
 * error instead of letting it escape. result is true whenever no load is running, including after
 * a failed refresh.
 */
package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.synchronization.tasks.Task
import kotlinx.coroutines.runBlocking

class RefreshTokenSyncTask : Task<Boolean> {

    private var finished = true
    private var throwable: Throwable? = null

    /**
     * Resolved from the application assembly on first use, which is the first load call.
     */
    private val authInteractor: AuthInteractor by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthInteractor::class.java)
    }
    private val authStorage: AuthStorage by lazy { BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java) }

    override val name: String = "refresh_token_sync_task"

    override val result: Boolean get() = finished

    override val error: Throwable? get() = throwable

    override fun load(updateContent: Boolean) {
        finished = false
        runBlocking {
            try {
                authInteractor.refreshToken(authStorage)
            } catch (throwable: Throwable) {
                this@RefreshTokenSyncTask.throwable = throwable
            }
        }
        finished = true
    }

}
