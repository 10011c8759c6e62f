/*
 * Callable that, given a CoroutineScope, shows a geolocation request dialog and passes it a
 * handler that takes a Throwable and shows a follow-up dialog chosen by the throwable's type.
 * Every follow-up dialog shares two actions. Retry re-invokes, with the same scope, whatever
 * function requestLocation holds at that moment, and does nothing if it holds null. Cancel sends
 * an event and fails locationJob with that throwable. Analytics calls run along each path and are
 * keyed by entries of analyticData.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.AnalyticData
import com.elberex.core.services.geolocation.LocationService
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import com.elberex.tasks.screens.process.dialogs.GeolocationRequestDialog
import com.elberex.tasks.screens.process.dialogs.GeolocationRetryDialog
import com.elberex.tasks.screens.process.dialogs.GeolocationUnavailableDialog
import com.elberex.tasks.screens.process.dialogs.TaskNoConnectionDialog

import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Обработчик запроса геолокации: показывает диалог запроса и диалоги ошибок.
 */
class TaskProcessViewModelGetLocationFlowClosure1x1(
    private val analyticData: AnalyticData?,
    private val viewModel: TaskProcessViewModel,
    private val locationJob: CompletableDeferred<TaskDetailsUiModel.Location?>,
    private val required: Boolean,
    private val requestLocation: AtomicReference<((CoroutineScope) -> Unit)?>
) : (CoroutineScope) -> Unit {

    override fun invoke(scope: CoroutineScope) {
        // The event is sent only when analyticData is non-null and returns a non-null value for
        // "task_title"; otherwise nothing is sent, but the dialog is still shown.
        analyticData?.get("task_title")?.let { it ->
            viewModel.tasksAnalyticService.sendAskGpsWindowEvent(it)
        }
        viewModel.dialog(
            GeolocationRequestDialog(
                scope,
                viewModel.geolocationService,
                TaskProcessViewModelGetLocationFlowClosure1x1x2(viewModel, locationJob),
                { it: Throwable ->
                    val retry: () -> Unit = {
                        requestLocation.get()?.invoke(scope)
                    }
                    // Because locationJob is a CompletableDeferred, completing it exceptionally
                    // makes any await on it throw this same throwable; if it is already complete
                    // the call has no effect, so a second cancel cannot change the result.
                    val cancel: () -> Unit = {
                        analyticData?.get("task_title")?.let { it ->
                            viewModel.tasksAnalyticService.sendAskGpsCancelEvent(it)
                        }
                        locationJob.completeExceptionally(it)
                    }

                    // Branches are tested top to bottom and the first matching type wins, so a
                    // throwable matching several types gets the dialog of the first one; anything
                    // unmatched falls to the retry dialog.
                    val dialog = when {
                        // For disabled GPS the second argument is true, which sets this case apart
                        // from permission denial below; both buttons first send an event chosen by
                        // "task_location_source", and a missing or unknown value sends no event
                        // but still runs retry or cancel.
                        it is LocationService.GpsDisabledException -> {
                            viewModel.tasksAnalyticService.sendActionNoGeolocationDataWindowEvent()
                            GeolocationUnavailableDialog(required, true,
                                onRetryClick = {
                                    when (analyticData?.get("task_location_source")) {
                                        "task_location_source_image" -> viewModel.tasksAnalyticService.sendActionSwitchOffGpsAtPictureSettingsEvent()
                                        "task_location_source_start" -> viewModel.tasksAnalyticService.sendActionSwitchOffGpsOnStartSettingsEvent()
                                        "task_location_source_sending" -> viewModel.tasksAnalyticService.sendActionSwitchOffGpsWhileSendingTaskSettingsEvent()
                                    }
                                    retry()
                                },
                                onBackClick = {
                                    when (analyticData?.get("task_location_source")) {
                                        "task_location_source_image" -> viewModel.tasksAnalyticService.sendActionSwitchOffGpsAtPictureExitEvent()
                                        "task_location_source_start" -> viewModel.tasksAnalyticService.sendActionSwitchOffGpsOnStartExitEvent()
                                        "task_location_source_sending" -> viewModel.tasksAnalyticService.sendActionSwitchOffGpsWhileSendingExitEvent()
                                    }
                                    cancel()
                                })
                        }
                        it is LocationService.PermissionDeniedException -> {
                            viewModel.tasksAnalyticService.sendActionNoGeolocationDataWindowEvent()
                            // Same dialog with false as the second argument; its button events do
                            // not depend on the location source.
                            GeolocationUnavailableDialog(required, false,
                                onRetryClick = {
                                    viewModel.tasksAnalyticService.sendActionAccessDeniedSettingsEvent()
                                    retry()
                                },
                                onBackClick = {
                                    viewModel.tasksAnalyticService.sendActionAccessDeniedExitEvent()
                                    cancel()
                                })
                        }
                        it is IOException -> {
                            viewModel.tasksAnalyticService.sendActionServerNotRespondingWindowEvent()
                            // The support button only navigates to the support screen and leaves
                            // locationJob incomplete; only the back button calls cancel.
                            TaskNoConnectionDialog(
                                required, retry,
                                onSupportClick = { viewModel.navigate(BaseRouter.toSupportScreen(true)) },
                                onBackClick = { cancel() }
                            )
                        }
                        else -> {
                            // A LocationFakeThrowable only adds an event, sent when a task title
                            // is available, and then gets the same retry dialog as any other
                            // unmatched throwable.
                            if (it is LocationService.LocationFakeThrowable) {
                                analyticData?.get("task_title")?.let { it ->
                                    viewModel.tasksAnalyticService.sendGeolocationFakeEvent(it)
                                }
                            }

                            GeolocationRetryDialog(required, retry, cancel)
                        }
                    }

                    // The chosen dialog goes through the same viewModel.dialog call used for the
                    // request dialog above.
                    viewModel.dialog(dialog)
                }
            )
        )
    }

}
