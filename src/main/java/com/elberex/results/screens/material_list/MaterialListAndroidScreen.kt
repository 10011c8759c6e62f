package com.elberex.results.screens.material_list

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The learning tab of results home: programs, tracks, tests and surveys by status.
 */
internal class MaterialListAndroidScreen @Inject constructor(
    presenter: MaterialListPresenter,
    view: MaterialListAndroidView,
    interactor: MaterialListInteractor
) : Screen<ResultsAndroidRouter, MaterialListPresenter, MaterialListAndroidView, MaterialListInteractor, MaterialListArguments>(
    presenter, view, interactor
)
