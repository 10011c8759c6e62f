/*
 * When the screen is shown, hands the conditions from the screen arguments to the view, or an
 * empty list if either is absent.
 */
package com.elberex.results.screens.kpi.conditions

import com.elberex.results.ResultsAndroidRouter
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class ConditionsPresenter @Inject constructor(

) : Presenter<ResultsAndroidRouter, ConditionsAndroidView, ConditionsInteractor, ConditionsScreenArguments>() {

    override fun showed() {
        super.showed()
        getView()?.showConditions(getArguments()?.conditions.orEmpty())
    }
}
