package com.elberex.screens.android.view

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat

/**
 * Sets the home icon of the action bar. The last change is kept and applied again to every new
 * action bar that is set.
 */
open class ToolbarController {

    private var bar: ActionBar? = null

    protected var applyActionBarFunction: (() -> Unit)? = null

    /**
     * Needs an action bar to be set first.
     */
    val actionBar: ActionBar
        get() = bar!!

    fun setActionBar(actionBar: ActionBar?) {
        bar = actionBar
        applyChanges()
    }

    protected fun applyChanges() {
        if (bar != null) {
            applyActionBarFunction?.invoke()
        }
    }

    protected fun setIconAutoTint(@DrawableRes res: Int) {
        applyActionBarFunction = {
            actionBar.setHomeAsUpIndicator(getDrawable(res))
        }
        applyChanges()
    }

    open fun setBackIconToBackArrow() {
        applyActionBarFunction = {
            actionBar.setHomeAsUpIndicator(null)
        }
        applyChanges()
    }

    open fun setBackIconToClose() {
        setIconAutoTint(android.R.drawable.ic_menu_close_clear_cancel)
    }

    open fun getDrawable(@DrawableRes res: Int): Drawable {
        return ContextCompat.getDrawable(actionBar.themedContext, res)!!
    }
}
