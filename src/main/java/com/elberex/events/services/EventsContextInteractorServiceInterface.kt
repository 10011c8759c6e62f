package com.elberex.events.services

import com.elberex.commonresources.data.api.ApiFile
import io.reactivex.Single

/**
 * The device-side services of the events screens: fetching an event's files, removing them, and
 * the network state.
 */
interface EventsContextInteractorServiceInterface {
    fun loadFile(apiFile: ApiFile): Single<String>
    fun removeFile(path: String)
    fun isOnline(): Boolean
}
