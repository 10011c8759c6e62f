/*
 * A callable that asks the given TaskDetailViewModel to navigate back each time it is invoked.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import com.elberex.common_utils.navigation.Navigation

internal class TaskDetailViewModelSendReviewClosure1x1(private val viewModel: TaskDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.navigate(Navigation.Back())
    }
}
