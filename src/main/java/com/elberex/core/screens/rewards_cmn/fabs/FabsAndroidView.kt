/*
 * Shows a transparent overlay with award and warn actions plus a close button, and forwards each
 * tap to FabsPresenter. Views are bound lazily through bind delegates, and bindView wires the
 * listeners and starts the entry animations.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.screens.android.screen.base.AndroidView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FabsAndroidView : AndroidView<FabsPresenter>() {
    private val award: ImageView by bind(R.id.award)
    private val awardLayout: LinearLayout by bind(R.id.award_layout)
    private val warn: ImageView by bind(R.id.warn)
    private val warnLayout: LinearLayout by bind(R.id.warn_layout)
    private val close: FloatingActionButton by bind(R.id.close)
    private val fabsContainer: FrameLayout by bind(R.id.fabs_container)

    override fun getLayoutId(): Int = R.layout.screen_fabs

    override fun isTransparent(): Boolean = true

    override fun bindView(view: View) {
        award.setOnClickListener {
            // For award and warn, back() is called first and the matching action handler second.
            presenter.back()
            presenter.onAwardClick()
        }
        warn.setOnClickListener {
            presenter.back()
            presenter.onWarnClick()
        }
        close.setOnClickListener { presenter.onCloseClick() }
        // Tapping the surrounding container closes the overlay, the same as the close button.
        fabsContainer.setOnClickListener { presenter.onCloseClick() }

        // Each layout gets its own entry animation, while both icons share one; all four start
        // together in bindView.
        awardLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_assign))
        warnLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_warn))
        award.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_icon))
        warn.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_fab_icon))
    }
}
