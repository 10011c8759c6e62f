/*
 * Extends ToolbarController so that every drawable it loads is tinted with the navBarElement
 * colour; the back and close icons pass through setIconAutoTint. It can also replace the
 * home-as-up indicator with an image of the menu layout that shows or hides a "new" marker.
 */
package com.elberex.core.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.utils.ViewUtils
import com.elberex.core.visible
import com.elberex.screens.android.view.ToolbarController

/**
 * Class for controlling toolbar
 */
class ToolbarControllerWithDrawable : ToolbarController() {

    fun setBackIconToMenu(existAnyIsNew: Boolean) {
        // The stored block inflates a fresh menu view each time it runs, sets the is_new marker
        // from existAnyIsNew, and turns the view into an image for the home indicator.
        // applyChanges is called right after it is stored.
        applyActionBarFunction = {
            val view = View.inflate(context, R.layout.view_menu, null)
            val isNewImage = view.findViewById<AppCompatImageView>(R.id.is_new)

            if (existAnyIsNew) {
                isNewImage.visible()
            } else {
                isNewImage.gone()
            }

            actionBar.setHomeAsUpIndicator(ViewUtils.convertLayoutToImage(context, view))
        }
        applyChanges()
    }

    override fun setBackIconToBackArrow() {
        setIconAutoTint(R.drawable.ic_arrow_back)
    }

    override fun setBackIconToClose() {
        setIconAutoTint(R.drawable.ic_close)
    }

    /**
     * SRC_ATOP draws the navBarElement colour only where the drawable is opaque, so the icon keeps
     * its shape and takes the single toolbar colour. The filter is set on the drawable returned by
     * super.
     */
    override fun getDrawable(@DrawableRes res: Int): Drawable {
        return super.getDrawable(res).apply {
            colorFilter =
                PorterDuffColorFilter(
                    ContextCompat.getColor(
                        context,
                        R.color.navBarElement
                    ), PorterDuff.Mode.SRC_ATOP
                )
        }
    }

    /**
     * Read from the action bar's themed context on each use, so it works only while actionBar is
     * available.
     */
    private val context: Context get() = actionBar.themedContext
}
