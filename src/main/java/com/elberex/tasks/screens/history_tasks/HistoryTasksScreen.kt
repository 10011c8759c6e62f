/*
 * Screen that joins the history presenter, view and interactor under the tasks router. As a pager
 * toolbar listener, it rebuilds the toolbar menu when this page's toolbar is updated.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.experemental.screens.ElberexPagerScreen
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.Screen
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class HistoryTasksScreen @Inject constructor(
    presenter: HistoryTasksPresenter,
    view: HistoryTasksView,
    interactor: HistoryTasksInteractor
) : Screen<TasksRouter, HistoryTasksPresenter, HistoryTasksView, HistoryTasksInteractor, HistoryTasksArguments>(
    presenter, view, interactor
), ElberexPagerScreen.ToolbarListener {

    override fun updateToolbar(toolbar: ElberexToolbar) {
        // The menu is cleared first so that inflating does not add items on top of another page's
        // menu. The view then needs the new menu to find the filter item.
        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_tasks)
        view.setMenu(toolbar.menu)
        view.invalidateFilterState()
    }
}
