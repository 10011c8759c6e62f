package com.elberex.core.screens.dropdown_select_screen

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Base of the searchable drop-down pickers; a subclass also hears the row clicks and page requests
 * of DropdownSelectView.
 */
abstract class DropdownSelectPresenter<VIEW : AndroidListView<*, *>, ARGUMENTS : ScreenArguments> :
    ListPresenter<RouterWrapper, VIEW, Interactor, ARGUMENTS>()
