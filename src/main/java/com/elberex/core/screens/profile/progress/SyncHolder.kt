/*
 * Shows a sync button. A tap reports a "sync" click to the presenter and spins the icon, and the
 * next data refresh stops the spin.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class SyncHolder(
        view: View,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
): ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val syncImage: View = itemView.findViewById(R.id.sync_image)
    /**
     * Stays null until the first tap, so a refreshState before any tap has nothing to cancel.
     * After that first tap the same animation is reused.
     */
    private var rotation: Animation? = null

    init {
        syncImage.setOnClickListener {
            (presenter as WidgetClick).onWidgetClick("sync", null, null)

            if (rotation == null){
                // The pivot is the view's centre as measured at the first tap, e.g. a 48x48 px
                // view gives 24,24. Later size changes are not picked up.
                rotation = RotateAnimation(0f, 360f, it.width / 2f, it.height / 2f)
                rotation?.duration = 1500L
            }
            it.startAnimation(rotation)
        }
    }

    override fun refreshState(actualData: Widget) {
        rotation?.cancel()
    }
}
