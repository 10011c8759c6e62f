/*
 * Plays each navigation change as one ValueAnimator whose 0-to-1 fraction is fed to two
 * ViewAnimation objects, one for the arriving screen and one for the leaving screen. At start, the
 * listener attaches the root views to the container in an order that depends on the key. On every
 * frame the fraction is mapped onto those views, and at the end the removed root is detached. Only
 * one transition runs at a time, because each call first cancels the previous animator.
 */
package com.elberex.core.container_manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.elberex.core.container_manager.animations.ViewAnimation
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.container_manager.ContainerManager
import com.elberex.screens.types.base.presenter.Presenter
import java.util.LinkedList

class AnimatedContainerManager(
    private val animationIn: ViewAnimation,
    private val animationOut: ViewAnimation
) : ContainerManager {

    private val stack = LinkedList<Animator>()

    /**
     * The running transition, kept between calls so the next call can cancel it; it is reset to
     * null when the transition ends.
     */
    private var valueAnimator: ValueAnimator? = null

    override fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?,
        removeScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?
    ) {
        // Cancelling a started ValueAnimator also fires its onAnimationEnd, so the earlier
        // transition's removed screen is detached before the new animator replaces it.
        valueAnimator?.cancel()
        valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { animator ->
                when (key) {
                    NavigationKey.NewRoot,
                    NavigationKey.Replace,
                    NavigationKey.Forward -> {
                        // Forward-style keys give both screens the same fraction: at 0.25,
                        // animationIn gets 0.25 for the arriving screen and animationOut gets 0.25
                        // for the leaving one.
                        addScreen?.view?.root?.let {
                            animationIn.update(
                                it,
                                // a single child in the container is shown without animation
                                if (container.childCount > 1) {
                                    animator.animatedFraction
                                } else {
                                    1f
                                }
                            )
                        }
                        removeScreen?.view?.root?.let {
                            animationOut.update(
                                it,
                                animator.animatedFraction
                            )
                        }
                    }
                    // Back-style keys run the animations in reverse: at fraction 0.25 the
                    // returning screen gets animationOut at 0.75 and the leaving screen gets
                    // animationIn at 0.75.
                    NavigationKey.Back,
                    NavigationKey.BackToMark -> {
                        addScreen?.view?.root?.let {
                            animationOut.update(
                                it,
                                1f - animator.animatedFraction
                            )
                        }
                        removeScreen?.view?.root?.let {
                            animationIn.update(
                                it,
                                1f - animator.animatedFraction
                            )
                        }
                    }
                    else -> Unit
                }
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    when (key) {
                        NavigationKey.NewRoot,
                        NavigationKey.Replace,
                        NavigationKey.Forward -> {
                            addScreen?.view?.root?.let {
                                // Index 0 puts the arriving screen beneath the leaving one, and
                                // the leaving screen is appended only if it is not already
                                // attached.
                                container.addView(it, 0)
                            }
                            removeScreen?.view?.root?.let {
                                if (it.parent == null) {
                                    container.addView(it)
                                }
                            }
                        }
                        NavigationKey.Back,
                        NavigationKey.BackToMark -> {
                            // On back the stacking flips: a detached leaving screen goes to the
                            // bottom and the returning one is appended on top.
                            removeScreen?.view?.root?.let {
                                if (it.parent == null) {
                                    container.addView(it, 0)
                                }
                            }
                            addScreen?.view?.root?.let {
                                container.addView(it)
                            }
                        }
                        else -> Unit
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // The removed root stays attached until the animation ends, so both screens
                    // are drawn for the whole transition.
                    removeScreen?.view?.root?.let {
                        container.removeView(it)
                    }
                    // Asks for window insets to be dispatched again after the view tree has
                    // changed.
                    ViewCompat.requestApplyInsets(container)
                    valueAnimator = null
                }
            })
        }
        valueAnimator?.start()
    }
}
