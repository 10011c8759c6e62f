package com.elberex.tasks.screens.history_task_detalization

import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

/**
 * Details of one sent answer: status, points, reviewer and comments, each field's value.
 */
class HistoryTaskDetalizationScreen @Inject constructor(
    presenter: HistoryTaskDetailsPresenter,
    view: HistoryTaskDetailsView,
    interactor: HistoryTaskDetailsInteractor
) : Screen<TasksRouter, HistoryTaskDetailsPresenter, HistoryTaskDetailsView, HistoryTaskDetailsInteractor, HistoryTaskDetalizationArguments>(
    presenter, view, interactor
)
