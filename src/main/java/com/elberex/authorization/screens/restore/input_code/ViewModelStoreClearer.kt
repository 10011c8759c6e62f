/*
 * Clears the given ViewModelStore after the default onDestroy runs, so every view model held in
 * that store is cleared.
 */
package com.elberex.authorization.screens.restore.input_code

import androidx.lifecycle.ViewModelStore
import com.elberex.screens.Screen

class ViewModelStoreClearer(private val viewModelStore: ViewModelStore) :
    Screen.LifecycleListener {

    override fun onDestroy() {
        super.onDestroy()
        viewModelStore.clear()
    }
}
