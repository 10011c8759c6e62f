/*
 * Wraps a full favorites fetch as a synchronization task. load blocks its thread until
 * FavoritesService.fetch() returns, with no type, so no type filter is passed to the API. Any
 * thrown error is kept for the error property instead of propagating.
 */
package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.services.synchronization.tasks.Task
import kotlinx.coroutines.runBlocking

class FavoritesSyncTask : Task<Boolean> {

    private val favoritesService: FavoritesService =
        BaseApp.application.assembly.getInstance(FavoritesService::class.java)
    /**
     * Starts true, so result already reports finished before load has run; it is false only while
     * load is running.
     */
    private var finished = true
    private var throwable: Throwable? = null

    override fun load(updateContent: Boolean) {
        finished = false
        runBlocking {
            try {
                favoritesService.fetch()
            } catch (error: Throwable) {
                // Catching Throwable here means the line after runBlocking always runs, so
                // finished returns to true on failure too.
                throwable = error
            }
        }
        finished = true
    }

    override val name: String
        get() = "favorites_sync_task"

    override val result: Boolean
        get() = finished

    override val error: Throwable?
        get() = throwable

}
