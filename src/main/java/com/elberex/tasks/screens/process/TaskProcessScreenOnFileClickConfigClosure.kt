/*
 * Gates the steps of a file-field pick flow: each call gets a step number and a continuation, and
 * either calls onContinue or stops. Step 2 with geolocation enabled first fetches one location
 * value and stores it in the shared reference. Step 3 checks free device space, and every other
 * step continues at once.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.services.analytics.with
import com.elberex.tasks.data.model.FieldModel
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class TaskProcessScreenOnFileClickConfigClosure(
    private val type: FieldModel.Type.File,
    private val screen: TaskProcessScreen,
    private val availableSpaceOnDevice: Long,
    private val item: FieldModel,
    private val location: AtomicReference<TaskDetailsUiModel.Location?>
) : (Int, () -> Unit) -> Unit {
    override fun invoke(step: Int, onContinue: () -> Unit) {
        when {
            step == 2 && type.geolocation -> {
                // onContinue runs only after the first location arrives; if fetching fails, the
                // trace is printed and the flow does not continue.
                screen.lifeCycleScope.launch {
                    try {
                        location.set(
                            screen.viewModel.getLocationFlow(
                                false,
                                screen.analyticData.with("task_location_source" to "task_location_source_image")
                            ).first()
                        )
                        onContinue()
                    } catch (ex: Throwable) {
                        ex.printStackTrace()
                    }
                }
            }
            // 200 MB
            step == 3 && availableSpaceOnDevice < 209_715_200L -> {
                screen.setFieldValue(
                    item,
                    null,
                    TaskDetailsUiModel.Field.Error.FileNoSpaceAvailable()
                )
                screen.showNoSpaceDialog()
            }
            else -> {
                onContinue()
            }
        }
    }
}
