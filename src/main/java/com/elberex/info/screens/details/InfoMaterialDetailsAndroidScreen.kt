package com.elberex.info.screens.details

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * One material: its document or PDF, link and images.
 */
class InfoMaterialDetailsAndroidScreen @Inject constructor(
    presenter: InfoMaterialDetailsPresenter,
    view: InfoMaterialDetailsAndroidView,
    interactor: InfoMaterialDetailsInteractor
) : Screen<InfoAndroidRouter, InfoMaterialDetailsPresenter, InfoMaterialDetailsAndroidView, InfoMaterialDetailsInteractor, MaterialsArguments>(presenter, view, interactor)
