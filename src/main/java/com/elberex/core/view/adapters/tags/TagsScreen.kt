package com.elberex.core.view.adapters.tags

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * All tags of an entity; tapping one hands it to the listener of TagsArguments.
 */
class TagsScreen @Inject constructor(
    presenter: TagsPresenter,
    view: TagsAndroidView,
    interactor: Interactor
) : Screen<BaseRouter, TagsPresenter, TagsAndroidView, Interactor, TagsArguments>(presenter, view, interactor)
