/*
 * Clears the held ViewModelStore in onDestroy. This calls clear on every view model stored in it.
 */
package com.elberex.myteam.screens.materials_tab.task_details

import androidx.lifecycle.ViewModelStore
import com.elberex.screens.Screen

class ViewModelStoreClearer(
    private val viewModelStore: ViewModelStore
) : Screen.LifecycleListener {

    override fun onDestroy() {
        super.onDestroy()

        viewModelStore.clear()
    }
}
