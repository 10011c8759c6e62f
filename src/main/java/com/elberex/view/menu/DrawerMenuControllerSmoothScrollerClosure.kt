package com.elberex.view.menu

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * Scrolls the drawer list so that the target item comes to the top of the list.
 */
internal class DrawerMenuControllerSmoothScrollerClosure(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
