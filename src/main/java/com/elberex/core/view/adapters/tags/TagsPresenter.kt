/*
 * Fills a list screen from its arguments when the view is created and passes component clicks to
 * the listener carried in those arguments. It leaves the screen only when the tags are selectable.
 */
package com.elberex.core.view.adapters.tags

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.types.base.interactor.Interactor

class TagsPresenter : ListPresenter<BaseRouter, TagsAndroidView, Interactor, TagsArguments>(),
    OnComponentClickListener {
    override fun viewCreated() {
        super.viewCreated()

        view.setTitle(arguments.title)
        view.setItems(arguments.items)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        arguments.listener.invoke(item)
        // For non-selectable tags, the listener is notified and the screen stays open.
        if (arguments.isSelectableTags) back()
    }
}
