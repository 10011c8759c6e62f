/*
 * Repeats the task-details request with all stored screen arguments whenever true is emitted.
 * False, or arguments of another type, do nothing.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import kotlinx.coroutines.flow.FlowCollector

internal class TaskDetailsScreenOnCreateClosure4x1(private val screen: TaskDetailsScreen) :

    FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            val args = screen.arguments as? TaskDetailsScreen.Arguments
            args?.let {
                screen.viewModel.request(
                    contentType = args.contentType,
                    materialId = args.materialId,
                    attemptId = args.attemptId,
                    userId = args.userId,
                    managerId = args.managerId
                )
            }
        }
    }
}
