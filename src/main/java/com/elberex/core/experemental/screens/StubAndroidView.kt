/*
 * Hosts a caller-supplied view inside the stub frame layout, with no action bar and nothing bound
 * from the layout. The four transition animations go to whatever ScreenAnimator was injected
 * through setAnimator, so call it before a transition if custom animation is wanted. Configuration
 * changes are forwarded to the owning screen when that screen is an AndroidScreen.
 */
package com.elberex.core.experemental.screens

import android.animation.Animator
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.android.screen.base.AndroidView

class StubAndroidView : AndroidView<EmptyPresenter>(), ScreenAnimator {

    /**
     * Stays null until setAnimator is called, and while it is null every transition falls back to
     * the ScreenAnimator interface defaults.
     */
    private var screenAnimator: ScreenAnimator? = null
    override fun getLayoutId(): Int = R.layout.screen_stub_frame

    override fun bindView(view: View) {}

    override fun hasActionBar(): Boolean = false

    /**
     * Clears every existing child before adding, so the root holds only the given view afterwards;
     * the cast throws ClassCastException if root is not a ViewGroup.
     */
    fun setView(view: View) {
        with(root as ViewGroup) {
            removeAllViews()
            addView(view)
        }
    }

    fun setAnimator(screenAnimator: ScreenAnimator) {
        this.screenAnimator = screenAnimator
    }

    // Delegates to the assigned animator, falling back to the interface default
    override fun animateEnter(view: View, listener: Animator.AnimatorListener) {
        screenAnimator?.animateEnter(view, listener) ?: super<ScreenAnimator>.animateEnter(view, listener)
    }

    /**
     * The exit and pop transitions use the same fallback as animateEnter: the default runs only
     * when no animator has been set, because a Unit return from the delegate is non-null.
     */
    override fun animateOut(view: View, listener: Animator.AnimatorListener) {
        screenAnimator?.animateOut(view, listener) ?: super<ScreenAnimator>.animateOut(view, listener)
    }

    override fun animatePopEnter(view: View, listener: Animator.AnimatorListener) {
        screenAnimator?.animatePopEnter(view, listener) ?: super<ScreenAnimator>.animatePopEnter(view, listener)
    }

    override fun animatePopOut(view: View, listener: Animator.AnimatorListener) {
        screenAnimator?.animatePopOut(view, listener) ?: super<ScreenAnimator>.animatePopOut(view, listener)
    }

    /**
     * The superclass still receives a null configuration, but only a non-null one reaches the
     * screen, and only when the screen is an AndroidScreen.
     */
    override fun onConfigurationChanged(configuration: Configuration?) {
        super.onConfigurationChanged(configuration)
        configuration?.let {
            (screen as? AndroidScreen)?.onConfigurationChanged(it)
        }
    }
}
