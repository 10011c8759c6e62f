/*
 * Sends the given fields to the view model again through onSendClick, as a plain callback that
 * does not suspend.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.services.analytics.AnalyticData
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel

internal class TaskProcessViewModelOnSendClickClosure1x2(
    private val model: TaskProcessViewModel,
    private val fields: List<TaskDetailsUiModel.Field>,
    private val analyticData: AnalyticData?
) : () -> Unit {
    override fun invoke() {
        // Resend the same fields with their errors cleared
        val field = fields.map {
            // Input is kept as it is, so N fields give N fields in the same order.
            TaskDetailsUiModel.Field(it.field, it.input, null)
        }
        // The analytic data is passed on unchanged and may be null.
        model.onSendClick(field, analyticData)
    }
}
