/*
 * Handles a location chosen in the geolocation dialog by stamping it with a time in seconds and
 * completing the given deferred with the resulting location model.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import com.elberex.tasks.screens.process.dialogs.GeolocationRequestDialog

import kotlinx.coroutines.CompletableDeferred

internal class TaskProcessViewModelGetLocationFlowClosure1x1x2(
    private val viewModel: TaskProcessViewModel,
    private val locationJob: CompletableDeferred<TaskDetailsUiModel.Location?>
) : suspend (GeolocationRequestDialog.Location) -> Unit {

    override suspend fun invoke(location: GeolocationRequestDialog.Location) {
        // Falls back to the device clock in seconds when the repository time is unavailable
        val time = runCatching { viewModel.taskRepository.getTime().toInt() }
            .getOrElse { (System.currentTimeMillis() / 1000).toInt() }
        val locationResult = TaskDetailsUiModel.Location(
            lat = location.lat,
            lng = location.lng,
            time = time
        )
        // Only the first complete call takes effect. Later calls return false and leave the first
        // location in place.
        locationJob.complete(locationResult)
    }
}
