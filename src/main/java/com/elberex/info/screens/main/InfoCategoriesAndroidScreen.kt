package com.elberex.info.screens.main

import com.elberex.info.InfoAndroidRouter
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * The knowledge base's root: the catalogs, with their downloads for offline use.
 */
class InfoCategoriesAndroidScreen @Inject constructor(
    presenter: InfoCategoriesPresenter,
    view: InfoCategoriesAndroidView,
    interactor: InfoCategoriesInteractor
) : Screen<InfoAndroidRouter, InfoCategoriesPresenter, InfoCategoriesAndroidView, InfoCategoriesInteractor, MaterialsArguments>(presenter, view, interactor)
