/*
 * Wraps an inner screen and passes its options menu through: the menu resource, menu preparation
 * and item selection all go to the inner screen's view when there is one, and fall back to
 * AndroidView's defaults otherwise.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.android.screen.base.AndroidView

class CompetenciesDetailsWrapperView : AndroidView<CompetenciesDetailsWrapperPresenter>() {

    private fun getMenuView(): AndroidView<*>? {
        // Yields null when the screen is not an InnerScreen or has no inner view, which triggers
        // every fallback below.
        return (screen as? InnerScreen)?.screen?.view
    }

    /**
     * This wrapper declares no layout resource of its own.
     */
    override fun getLayoutId(): Int = 0

    override fun getMenuResourceId(): Int {
        return getMenuView()?.menuResourceId ?: super.getMenuResourceId()
    }

    override fun prepareMenu(menu: Menu?) {
        val view = getMenuView()
        if (view != null)
            view.prepareMenu(menu)
        else
            super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return getMenuView()?.onMenuItemSelected(menuItem) ?: super.onMenuItemSelected(menuItem)
    }

    override fun bindView(view: View) {}
}
