/*
 * Keeps the activity's action bar in step with navigation: each handle or reapply picks a target
 * screen and rebinds the menu and title unless that screen is transparent. It then sets the home
 * icon, the toolbar shadow and the drawer lock. On the last screen the menu icon is drawn twice:
 * first from the cached hasNew flag, and again after a main-thread coroutine reloads that flag
 * from the repository. The scope of that coroutine is cancelled when the activity is destroyed.
 * handle always returns false.
 */
package com.elberex.core.navigation.controllers

import android.view.View
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.core.view.ToolbarControllerWithDrawable
import com.elberex.router.NavigationController
import com.elberex.router.navigation.Navigation
import com.elberex.router.navigation.NavigationKey
import com.elberex.router.navigation.NavigationState
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.view.ToolbarController
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ActionBarNavigationController(private val activity: BaseModuleActivity): NavigationController<Screen<*, *, *, *, *>> {

    private val isNewMenuProvider: IsNewEntityRepository by lazy { BaseApp.getApplication().assembly.getInstance(IsNewEntityRepository::class.java) }

    /**
     * Last value read from the repository and passed to setBackIconToMenu; it stays false until
     * the first check completes.
     */
    private var hasNew  = false

    private val toolbar = activity.findViewById<View>(R.id.toolbar)
    private val toolbarController by lazy { BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java) }

    private val toolbarShadow = activity.findViewById<View>(R.id.toolbar_shadow)

    /**
     * The lifecycle observer cancels this scope on ON_DESTROY, so any launched refresh is
     * cancelled along with the activity.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main).also { scope ->
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
        })
    }

    override fun handle(
        key: NavigationKey,
        state: NavigationState<Screen<*, *, *, *, *>>,
        navigation: Navigation<Screen<*, *, *, *, *>>
    ): Boolean {
        // Forward, NewRoot, Replace and BackToMark style the entry being navigated to, while Back
        // and ReplaceOnContainer style the current node; if the entry or node is missing, all
        // toolbar work is skipped.
        val target = when (key) {
            NavigationKey.Forward, NavigationKey.NewRoot, NavigationKey.Replace, NavigationKey.BackToMark -> {
                val entry = navigation.entry ?: return false
                entry.item
            }
            NavigationKey.ReplaceOnContainer, NavigationKey.Back -> {
                state.currentNode?.data?.item ?: return false
            }
        }
        applyToolbar(target)
        return false
    }

    override fun reapplyToCurrentState(state: NavigationState<Screen<*, *, *, *, *>>) {
        val target = state.currentNode?.data?.item ?: return
        applyToolbar(target)
    }

    private fun updateToolbarIcon(target: Screen<*, *, *, *, *>) {
        // The last screen gets the menu icon. Any other screen with a non-transparent view gets
        // the back arrow. A transparent screen, or one whose view is null, leaves the icon
        // unchanged, because null == false is false.
        if (activity.isLastScreen()) {
            updateHomeIcon()
            // hasNew может устареть: сначала показываем иконку по предыдущему состоянию,
            // затем обновляем её после запроса.
            coroutineScope.launch {
                hasNew = isNewMenuProvider.hasIsNew()
                updateHomeIcon()
            }
        } else if (target.view?.isTransparent() == false) {
            toolbarController.setBackIconToBackArrow()
        }
    }

    private fun applyToolbar(target: Screen<*, *, *, *, *>) {
        // A transparent screen leaves the menu and title of the screen beneath it in place.
        if (target.view?.isTransparent() != true) {
            handleMenuAndTitle(target)
        }
        updateToolbarIcon(target)
        updateShadow(target)
        updateAccessDrawer()
    }

    private fun handleMenuAndTitle(target: Screen<*, *, *, *, *>) {
        with(target) {
            view.setActionBar(activity.supportActionBar)
            activity.setMenuResourceId(view.menuResourceId)
            activity.setMenuController(view)
            activity.updateActionBarTitle()
            activity.invalidateOptionsMenu()
        }
    }

    private fun updateShadow(target: Screen<*, *, *, *, *>) {
        // If the screen's own layout has a view with the shadow's id, the activity shadow is
        // hidden. Otherwise it copies the toolbar's visibility, so a GONE toolbar gives a GONE
        // shadow.
        target.view.root.findViewById<View>(toolbarShadow.id)
            ?.also { toolbarShadow.visibility = View.GONE }
            ?: toolbarShadow.run { visibility = toolbar.visibility }
    }

    private fun updateAccessDrawer() {
        // Only ContainerActivity is handled here: its drawer is unlocked on the last screen and
        // locked on any other.
        when(activity) {
            is ContainerActivity -> {
                if (activity.isLastScreen()) {
                    activity.unlockDrawer()
                } else {
                    activity.lockDrawer()
                }
            }
        }
    }

    private fun updateHomeIcon() {
        (toolbarController as? ToolbarControllerWithDrawable)?.setBackIconToMenu(hasNew)
    }

}
