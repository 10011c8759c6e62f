/*
 * Base screen that maps the Screen lifecycle onto Android-style hooks. Subclasses inflate a view
 * in onCreateView and react in onCreate, onResume, onPause and onDestroy. The presenter, view and
 * interactor are fetched from the application assembly when the object is built, so
 * BaseApp.application must already be set up. The Screen lifecycle methods are final, so the open
 * hooks are the only place for subclasses to extend it.
 */
package com.elberex.core.experemental.screens

import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
open class AndroidScreen :
        Screen<RouterWrapper,
                EmptyPresenter,
                StubAndroidView,
                Interactor,
                ScreenArguments>(
                BaseApp.application.assembly.getInstance(EmptyPresenter::class.java),
                BaseApp.application.assembly.getInstance(StubAndroidView::class.java),
                BaseApp.application.assembly.getInstance(Interactor::class.java)
        ) {

    val context: Context get() = view.context

    val router: RouterWrapper get() = presenter.router

    /**
     * Order matters here: the inflated view is set before onCreate so subclasses can use it there,
     * and the listener is added before super.created().
     */
    final override fun created() {
        val inflater = LayoutInflater.from(context)
        // A null from onCreateView skips setView.
        onCreateView(inflater, root)?.let { setView(it) }

        addLifecycleListener(object : Screen.LifecycleListener {
            // Shown maps to resume and hidden maps to pause; each of the three callbacks runs the
            // interface's default body first.
            override fun onShowed() {
                super.onShowed()
                this@AndroidScreen.onResume()
            }

            override fun onHided() {
                super.onHided()
                this@AndroidScreen.onPause()
            }

            override fun onDestroy() {
                super.onDestroy()
                this@AndroidScreen.onDestroy()
            }
        })

        onCreate()
        super.created()
    }

    final override fun showed() {
        super.showed()
    }

    final override fun hided() {
        super.hided()
    }

    final override fun paused() {
        super.paused()
    }

    final override fun destroy() {
        super.destroy()
    }

    open fun onCreate() {

    }

    open fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View? = null

    open fun onResume() {

    }

    open fun onPause() {

    }

    open fun onDestroy() {

    }

    open fun onConfigurationChanged(newConfig: Configuration) {

    }

    fun setView(view: View) {
        this.view.setView(view)
    }

    /**
     * Throws ClassCastException if the view's root is not a ViewGroup.
     */
    val root: ViewGroup get() = view.root as ViewGroup

}
