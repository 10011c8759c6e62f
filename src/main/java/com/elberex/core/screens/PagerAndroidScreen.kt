/*
 * Keeps the child screens shown as pager pages, built lazily from screenClasses through the
 * module, and relays scroll requests and new-item counts to its PagerAndroidView. Children that
 * are IsNewOwner get this screen as their listener, so their counts reach the matching tab.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

abstract class PagerAndroidScreen<ROUTER : RouterWrapper,
        PRESENTER : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>,
        VIEW : PagerAndroidView<PRESENTER>,
        INTERACTOR : Interactor,
        ARGUMENTS : ScreenArguments>(presenter: PRESENTER, view: VIEW, interactor: INTERACTOR) :
        Screen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor), IsNewListener {

    private val screens = arrayListOf<Screen<*, *, *, *, *>>()
    abstract val screenClasses: Array<Class<out Screen<*, *, *, *, *>>>

    open fun getScreens(): ArrayList<Screen<*, *, *, *, *>> {
        // Nothing is built while module is null, and a later call builds the list once it is set.
        if (screens.isEmpty() && module != null) {
            initScreens(screens, screenClasses)
        }
        return screens
    }

    fun show(screenClass: Class<out Screen<*, *, *, *, *>>) {
        val view = (view as PagerAndroidView<*>)
        // The page index is the class's position in screenClasses. A class not listed there gives
        // -1.
        view.scrollTo(screenClasses.indexOfFirst { screenClass == it })
    }

    override fun isNewChanged(position: Int, isNewCount: Int) {
        (view as PagerAndroidView<*>).changeIsNew(position, isNewCount)
    }

    open fun initScreens(arrayOfScreens: ArrayList<Screen<*, *, *, *, *>>,
                         arrayOfClasses: Array<Class<out Screen<*, *, *, *, *>>>) {
        arrayOfClasses.forEach {
            val screen = module.assembleScreenUnsafe(it)
            if (screen is IsNewOwner) {
                screen.setIsNewListener(this)
            }
            // List order follows arrayOfClasses, and that order fixes the page and tab order.
            arrayOfScreens.add(screen)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun addScreen(screenClass: Class<out Screen<*, *, *, *, *>>, args: ScreenArguments?) {
        val screen = module.assembleScreenUnsafe(screenClass)
        if (screen is IsNewOwner) {
            screen.setIsNewListener(this)
        }

        (screen as? Screen<*, *, *, *, ScreenArguments>)?.setArguments(args)
        // getScreens builds the initial pages first, so the added screen comes after them: after
        // two class pages it becomes index 2.
        getScreens().add(screen)
    }
}
