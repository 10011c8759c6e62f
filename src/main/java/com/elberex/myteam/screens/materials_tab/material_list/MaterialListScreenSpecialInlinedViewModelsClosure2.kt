/*
 * Builds a CheckWidgetViewModel in its own ViewModelStore through the FeatherDi factory. The store
 * is bound to the screen's destroy callback, and the model is registered with the screen before it
 * is returned.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.myteam.screens.materials_tab.material_list.check_widget.CheckWidgetViewModel
import com.elberex.screens.Screen

/**
 * Ленивый доступ к [CheckWidgetViewModel]
 *
 * @param screen текущий экран
 */
class MaterialListScreenSpecialInlinedViewModelsClosure2(private val screen: ElberexScreen) : () -> CheckWidgetViewModel {

    override fun invoke(): CheckWidgetViewModel {
        // A screen that is not an AndroidScreen fails here with ClassCastException.
        val androidScreen = screen as AndroidScreen
        // The lazy value is taken at once, so repeated invokes yield separate stores, models and
        // listeners rather than a shared instance.
        val model = lazy {
            val store = ViewModelStore()
            val model = ViewModelProvider(store, FeatherDiViewModelFactory())
                .get(CheckWidgetViewModel::class.java)
            androidScreen.addLifecycleListener(object : Screen.LifecycleListener {

                override fun onDestroy() {
                    super.onDestroy()
                    // Clearing the store on destroy triggers the model's onCleared.
                    store.clear()
                }
            })
            model
        }.value
        // The screen receives the same instance that is returned to the caller.
        screen.withViewModel(model)
        return model
    }
}
