package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A row of a ComponentAdapter: it shows the ComponentData it is bound to.
 */
abstract class ComponentHolder(itemView: View) : ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>(itemView, emptyPresenter)
