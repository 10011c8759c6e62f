/*
 * Displays the tag list through a RowAdapter and adapts the screen's chrome to the device type. On
 * tablets the screen is transparent, and both the close button and the root view close it through
 * the presenter. On phones the toolbar's back icon becomes a close icon. The presenter pushes tags
 * with showTags and reports failures with showConnectionError.
 */
package com.elberex.learningprograms.screens.tags

import android.view.Menu
import android.view.View

import androidx.appcompat.app.ActionBar

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learning_programs.R
import com.elberex.screens.android.view.ToolbarController

import javax.inject.Inject

class TagsView @Inject constructor(
        @IsTablet private val isTablet: Boolean,
        private val toolbarController: ToolbarController
) :
        ElberexListView<TagsPresenter, RowAdapter<TagsPresenter>>(),
        HorizontalScrollListener.ScrollEventListener {

    override fun createAdapter(): RowAdapter<TagsPresenter> {
        return RowAdapter(presenter, isTablet, this)
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        toolbarController.setActionBar(actionBar)
    }

    override fun prepareMenu(menu: Menu?) {
        super.prepareMenu(menu)
        // The close icon is set both here and in showed(), so it is applied when the menu is
        // prepared and again whenever the screen appears.
        if (!isTablet) toolbarController.setBackIconToClose()
    }

    override fun bindView(view: View) {
        super.bindView(view)

        if (isTablet) {
            view.findViewById<View>(R.id.close_button).setOnClickListener {
                presenter.onBackPressed()
            }
            // On tablets a tap anywhere on the root that no child view consumes also closes the
            // screen.
            view.setOnClickListener {
                presenter.onBackPressed()
            }
        }
    }

    override fun showed() {
        super.showed()
        if (!isTablet) toolbarController.setBackIconToClose()
    }

    override fun getLayoutId(): Int = R.layout.screen_tags


    fun showTags(filterList: List<ComponentData>) {
        adapter.setData(filterList)
    }

    override fun getTitle() = activity.getString(R.string.common_tags_text)
    override fun isTransparent(): Boolean = isTablet

    fun showConnectionError() {
        // The alert is a long notification anchored to the root view.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
