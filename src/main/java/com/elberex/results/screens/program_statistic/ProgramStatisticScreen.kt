package com.elberex.results.screens.program_statistic

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The statistic of a learning program or track.
 */
internal class ProgramStatisticScreen @Inject constructor(
    presenter: ProgramStatisticPresenter,
    view: ProgramStatisticView,
    interactor: ProgramStatisticInteractor
) : Screen<ResultsAndroidRouter, ProgramStatisticPresenter, ProgramStatisticView, ProgramStatisticInteractor, ProgramStatisticArgument>(presenter, view, interactor)
