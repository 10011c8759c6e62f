/*
 * A lifecycle listener that clears the given ViewModelStore when the screen is destroyed, so the
 * view models stored there are released.
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list

import androidx.lifecycle.ViewModelStore

import com.elberex.screens.Screen

class MaterialAttemptsListScreenSpecialInlinedViewModelsClosure1x1x1(private val viewModelStore: ViewModelStore) :
    Screen.LifecycleListener {

    override fun onDestroy() {
        super.onDestroy()
        viewModelStore.clear()
    }

}
