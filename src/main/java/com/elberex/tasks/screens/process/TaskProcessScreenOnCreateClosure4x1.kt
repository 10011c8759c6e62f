/*
 * Handles a submit tap. It locks the submit button, collects the field answers from the adapter,
 * and passes them with tagged analytics data to the view model's send action.
 */
package com.elberex.tasks.screens.process

import android.view.View
import com.elberex.core.services.analytics.with
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter

internal class TaskProcessScreenOnCreateClosure4x1(
    private val submitButton: View,
    private val fieldsAdapter: TaskFieldsAdapter,
    private val screen: TaskProcessScreen,
) : Function0<Unit> {

    override fun invoke() {
        // This blocks repeated taps from sending twice. The Process state handler enables it
        // again.
        submitButton.isEnabled = false
        val answers = fieldsAdapter.getFields()
        // The result is used only for this call, because the screen's stored analytic data is not
        // reassigned here.
        val analyticData = screen.analyticData.with("task_location_source" to "task_location_source_sending")
        screen.viewModel.onSendClick(
            answers,
            analyticData
        )
    }
}
