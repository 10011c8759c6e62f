/*
 * Shows a sync widget whose image, when tapped, reports a "sync" click to the dashboard listener
 * and spins once; binding new data stops any spin still running.
 */
package com.elberex.profile.screens.dashboard.adapter.sync

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import com.elberex.core.R
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.profile.screens.dashboard.adapter.CommonWidgetHolder
import com.elberex.profile.screens.dashboard.adapter.DashboardAdapter

class SyncWidgetHolder(
    view: View,
    listener: DashboardAdapter.WidgetClickListener
) : CommonWidgetHolder<WidgetData>(view) {

    private val syncImage: View = itemView.findViewById(R.id.sync_image)

    /**
     * Built on the first tap and reused for later taps.
     */
    private var rotation: Animation? = null

    init {
        syncImage.setOnClickListener {
            listener.onWidgetClick("sync", null, null)
            // The animation is created on the first tap rather than in init because the view has
            // no measured size before layout; its pivot, half the width and height (24,24 for a
            // 48x48 image), is fixed from that first tap.
            if (rotation == null) {
                rotation = RotateAnimation(0f, 360f, it.width.toFloat()/2, it.height.toFloat()/2).apply {
                    duration = 1500L
                }
            }
            it.startAnimation(rotation)
        }
    }

    override fun onBind(actualData: WidgetData) {
        super.onBind(actualData)
        // Stops a spin started before this holder was rebound; it does nothing if the image was
        // never tapped.
        rotation?.cancel()
    }
}
