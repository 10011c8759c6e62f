/*
 * Android view for a wrapper screen that hosts child screens inside a single FrameLayout. bindView
 * builds each child's view, wires an optional custom toolbar's back button to the presenter, then
 * adds the main screen to the container. When a child reports it is empty, onEmpty swaps the
 * container's content for the wrapper's empty screen. setTitleView updates the toolbar when
 * present and always the view's own title.
 */
package com.elberex.core.screens.wrapper_screen

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.elberex.core.R
import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

class WrapperAndroidView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    AndroidView<WrapperPresenter>(), EmptyWrapperListener {

    private val mainContainer: FrameLayout by lazy {
        root.findViewById<FrameLayout>(R.id.main_container)
    }

    /**
     * Phones are locked to portrait, while tablets may rotate.
     */
    override fun isForcePortrait(): Boolean {
        return !isTablet
    }

    override fun bindView(view: View) {
        (screen as WrapperScreen).run {
            childScreens.forEach { createView(it) }
            if (isCustomToolbar) {
                val toolbar: Toolbar = view.findViewById(R.id.toolbar)
                toolbar.setNavigationOnClickListener { this@WrapperAndroidView.presenter.back() }
            }
            mainScreen.view.addToContainer(mainContainer)
        }
    }

    private fun createView(screen: Screen<*, *, *, *, *>) {
        screen.view.run {
            // Views that are already constructed are skipped, so each child is initialised and
            // created only once.
            if (!isConstructed) {
                // progress and activity come from this wrapper, not from the child view
                initAndroidView(mainContainer, this@WrapperAndroidView.progress, this@WrapperAndroidView.activity)
                screen.created()
            }
        }
    }

    override fun getLayoutId(): Int {
        return (screen as WrapperScreen).layoutId.let {
            // A layoutId of -1 means the wrapper gave no layout, so the default container layout
            // is used.
            if (it == -1) {
                R.layout.screen_container
            } else {
                it
            }
        }
    }

    override fun onEmpty() {
        // The container is cleared first, so the empty screen ends up as its only content.
        mainContainer.removeAllViews()
        (screen as? WrapperScreen)?.emptyScreen?.let {
            if (!it.isConstructed) {
                createView(it)
            }
            it.view.addToContainer(mainContainer)
        }
    }

    override fun setTitleView(title: String) {
        with(screen as WrapperScreen) {
            if (isCustomToolbar) {
                (root.findViewById(R.id.toolbar) as Toolbar).title = title
            }
            this@WrapperAndroidView.setTitle(title)
        }
    }
}
