/*
 * A function object that looks up the trajectory icon inside the given view each time it is
 * called, without caching the result.
 */
package com.elberex.core.view

import android.view.View
import com.elberex.core.R

internal class MaterialComponentViewTrajectoryIconClosure2(private val view: MaterialComponentView) : (() -> View) {
    override fun invoke(): View {
        return view.findViewById<View>(R.id.icon_trajectory)
    }

}
