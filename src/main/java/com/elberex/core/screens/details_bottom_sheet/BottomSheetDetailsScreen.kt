/*
 * Joins the details presenter and view into a screen routed by BaseRouter. It injects only the
 * base Interactor, since the presenter loads nothing.
 */
package com.elberex.core.screens.details_bottom_sheet

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class BottomSheetDetailsScreen @Inject constructor(
    presenter: BottomSheetDetailsPresenter,
    view: BottomSheetDetailsView,
    interactor: Interactor
) : Screen<BaseRouter, BottomSheetDetailsPresenter, BottomSheetDetailsView, Interactor, BottomSheetDetailsArguments>(
    presenter, view, interactor
)
