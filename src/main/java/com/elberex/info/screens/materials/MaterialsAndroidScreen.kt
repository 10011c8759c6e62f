package com.elberex.info.screens.materials

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A catalog's subcategories and materials.
 */
class MaterialsAndroidScreen @Inject constructor(
    presenter: MaterialsPresenter,
    view: MaterialsAndroidView,
    interactor: MaterialsInteractor
) : Screen<InfoAndroidRouter, MaterialsPresenter, MaterialsAndroidView, MaterialsInteractor, MaterialsArguments>(presenter, view, interactor) {

    /** The toolbar shows the catalog's name, which the presenter reads for its arguments. */
    override fun construct() {
        super.construct()
        view.setTitle(presenter.getTitle())
    }
}
