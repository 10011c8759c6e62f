/*
 * Applies a list of field results to the form. It re-enables submit, pushes each field's input and
 * error into the fields adapter, and for multi-field results scrolls to the first field that has
 * an error.
 */
package com.elberex.tasks.screens.process

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.tasks.screens.process.adapter.TaskFieldsAdapter
import com.elberex.tasks.screens.process.data.model.TaskDetailsUiModel
import kotlinx.coroutines.flow.FlowCollector

class TaskProcessScreenOnCreateClosure6x4x1(private val submitButton: View, private val fieldsAdapter: TaskFieldsAdapter, private val recyclerView: RecyclerView, private val screen: TaskProcessScreen) : FlowCollector<List<TaskDetailsUiModel.Field>> {
    override suspend fun emit(value: List<TaskDetailsUiModel.Field>) {
        submitButton.isEnabled = true
        value.forEach {
            fieldsAdapter.updateInput(it.field, it.input, it.error)
        }
        // Only results covering more than one field trigger a scroll; a one-field update leaves
        // the list where it is.
        if (value.size > 1) {
            val error = value.firstOrNull { it.error != null }
            if (error != null) {
                val position = fieldsAdapter.getItemPosition(error.field)
                if (position != -1) {
                    // Items the RecyclerView's adapter has beyond the fields adapter are treated
                    // as coming before the fields, e.g. 12 total - 10 fields = 2, so field
                    // position 3 scrolls to 5; a null adapter counts as 0.
                    val headerCount = (recyclerView.adapter?.itemCount ?: 0) - fieldsAdapter.itemCount
                    screen.scrollTo(recyclerView, position + headerCount)
                }
            }
        }
    }
}
