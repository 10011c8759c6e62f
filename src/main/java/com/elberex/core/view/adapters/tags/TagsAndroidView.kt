/*
 * A screen that lists all tags as cards wrapped into rows by a FlexboxLayoutManager, with the
 * presenter as the click listener of every card. Its behaviour depends on the injected tablet
 * flag. On tablets the screen is transparent and uses its own toolbar for the title, and a tap on
 * the root view or on the navigation icon calls presenter.back(). On phones the shared action bar
 * gets the title and a close icon.
 */
package com.elberex.core.view.adapters.tags

import android.view.Menu
import android.view.View

import androidx.annotation.LayoutRes
import androidx.appcompat.app.ActionBar

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.lazyInject
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController
import com.google.android.flexbox.FlexboxLayoutManager

class TagsAndroidView : AndroidListView<TagsPresenter, TagsAdapter>() {

    private val isTablet: Boolean by lazyInject(IsTablet::class.java)
    /**
     * Looked up lazily and read only when the tablet flag is set.
     */
    private val tabletToolbar: ElberexToolbar by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }
    private val toolbarController: ToolbarController by lazy {
        BaseApp.getApplication().assembly
            .getInstance(ToolbarController::class.java)
    }

    override fun createAdapter(): TagsAdapter {
        return TagsAdapter(presenter)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        if (isTablet) {
            view.setOnClickListener {
                presenter.back()
            }
            tabletToolbar.setNavigationOnClickListener {
                presenter.back()
            }
        }
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)

        toolbarController.actionBar = actionBar
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)

        if (!isTablet) {
            toolbarController.setBackIconToClose()
        }
    }

    override fun setTitle(title: String?) {
        // A null title falls back to the common tags string resource.
        val actualTitle = title ?: string(context, R.string.common_tags_text)
        if (isTablet) {
            tabletToolbar.title = actualTitle
        } else {
            super.setTitle(actualTitle)
        }
    }

    override fun isTransparent(): Boolean = isTablet

    @LayoutRes
    override fun getLayoutId(): Int = R.layout.screen_tags_grid

    override fun createLayoutManager(): FlexboxLayoutManager {
        return FlexboxLayoutManager(context)
    }

    fun setItems(items: List<ComponentData>) {
        // The list is passed on as it is, with none of the grouping or "more" truncation used in
        // the tag bar.
        adapter.setItems(items)
    }

}
