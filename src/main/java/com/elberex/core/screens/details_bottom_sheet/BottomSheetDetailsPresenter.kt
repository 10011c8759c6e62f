/*
 * Fills the sheet each time its view is created, copying the title and markdown description from
 * the arguments unchanged.
 */
package com.elberex.core.screens.details_bottom_sheet

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class BottomSheetDetailsPresenter @Inject constructor() :
    Presenter<BaseRouter, BottomSheetDetailsView, Interactor, BottomSheetDetailsArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        view.setDialogTitle(arguments.title)
        view.setDescription(arguments.description)
    }
}
