/*
 * Hands each navigation change to ScreenAnimator objects, which run the actual animations and
 * report back through one shared listener. A screen whose view implements ScreenAnimator animates
 * itself; otherwise defaultAnimator is used. When an animation starts, the listener attaches the
 * root views to the container. When one ends, it detaches the removed screen's root and makes the
 * added screen's root visible.
 */
package com.elberex.core.container_manager

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup
import com.elberex.core.container_manager.animators.ScreenAnimator
import com.elberex.router.navigation.NavigationKey
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.container_manager.ContainerManager
import com.elberex.screens.types.base.presenter.Presenter

class ScreenAnimatorContainerManager(
    private val defaultAnimator: ScreenAnimator
) : ContainerManager {

    override fun applyViewChanges(
        key: NavigationKey,
        container: ViewGroup,
        addScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?,
        removeScreen: Screen<*, out Presenter<*, *, *, *>, out AndroidView<*>, *, *>?
    ) {
        // The same listener object is handed to both screens' animations, so its callbacks can run
        // once per animation. The parent checks stop a second start from adding a view twice, and
        // a second removeView finds no child to remove.
        val animatorListener = object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                when (key) {
                    NavigationKey.NewRoot,
                    NavigationKey.Replace,
                    NavigationKey.Forward -> {
                        // Forward-style keys put a detached arriving screen at index 0, under the
                        // leaving one.
                        addScreen?.view?.root?.let {
                            if (it.parent == null) {
                                container.addView(it, 0)
                            }
                        }
                        removeScreen?.view?.root?.let {
                            if (it.parent == null) {
                                container.addView(it)
                            }
                        }
                    }
                    NavigationKey.Back,
                    NavigationKey.BackToMark -> {
                        // Back-style keys reverse the stacking: a detached leaving screen goes to
                        // index 0 and the returning screen is appended above it.
                        removeScreen?.view?.root?.let {
                            if (it.parent == null) {
                                container.addView(it, 0)
                            }
                        }
                        addScreen?.view?.root?.let {
                            if (it.parent == null) {
                                container.addView(it)
                            }
                        }
                    }
                    else -> Unit
                }
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Whatever the key, the removed root leaves the container only when an animation
                // ends.
                removeScreen?.view?.root?.let {
                    container.removeView(it)
                }
                // The entering root is left visible after the transition, whatever visibility an
                // animator gave it while it ran.
                addScreen?.view?.root?.visibility = View.VISIBLE
            }
        }
        when (key) {
            NavigationKey.NewRoot,
            NavigationKey.Replace,
            NavigationKey.Forward -> {
                // The key picks the pair of animator methods: animateEnter and animateOut for
                // forward-style keys, animatePopOut and animatePopEnter for back-style keys. Other
                // keys start no animation and attach no views.
                addScreen?.view?.let {
                    var animator: ScreenAnimator? = null
                    if (it is ScreenAnimator) {
                        animator = it
                    }
                    (animator ?: defaultAnimator).animateEnter(
                        it.root,
                        animatorListener
                    )
                }
                removeScreen?.view?.let {
                    var animator: ScreenAnimator? = null
                    if (it is ScreenAnimator) {
                        animator = it
                    }
                    (animator ?: defaultAnimator).animateOut(
                        it.root,
                        animatorListener
                    )
                }
            }
            NavigationKey.Back,
            NavigationKey.BackToMark -> {
                // On back, the leaving screen's animation is started before the returning
                // screen's.
                removeScreen?.view?.let {
                    var animator: ScreenAnimator? = null
                    if (it is ScreenAnimator) {
                        animator = it
                    }
                    (animator ?: defaultAnimator).animatePopOut(
                        it.root,
                        animatorListener
                    )
                }
                addScreen?.view?.let {
                    var animator: ScreenAnimator? = null
                    if (it is ScreenAnimator) {
                        animator = it
                    }
                    (animator ?: defaultAnimator).animatePopEnter(
                        it.root,
                        animatorListener
                    )
                }
            }
            else -> Unit
        }
    }
}
