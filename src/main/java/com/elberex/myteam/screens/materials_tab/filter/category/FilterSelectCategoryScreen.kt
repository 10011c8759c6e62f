/*
 * Category picker screen built on the shared FilterSelectScreen. Its arguments carry module and
 * manager ids, the preselected ids and a callback. onCreate applies the preselection, search and
 * reload both query the view model with those ids, and onResult hands the final choice to the
 * callback. When arguments are missing or of another type, each of these steps is skipped.
 */
package com.elberex.myteam.screens.materials_tab.filter.category

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.R
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.IsTransparentScreen

@IsTransparentScreen
class FilterSelectCategoryScreen: FilterSelectScreen() {

    /**
     * moduleId and manageId go unchanged into every request, and callback receives the ids chosen
     * in onResult.
     */
    class Arguments(
        val moduleId: Int,
        val manageId: Int,
        val selectedIds: List<Int>,
        val callback: (List<Int>)->Unit
    ): ScreenArguments

    /**
     * Created on first access in a private ViewModelStore rather than an owner's store, so the
     * listener below is what clears it when the screen is destroyed.
     */
    override val viewModel: FilterSelectCategoryViewModel by lazy {
        val screen = this as AndroidScreen
        val store = ViewModelStore()
        val model = ViewModelProvider(store, FeatherDiViewModelFactory())
            .get(FilterSelectCategoryViewModel::class.java)
        // The view model store lives as long as this screen
        screen.addLifecycleListener(object : Screen.LifecycleListener {
            override fun onDestroy() {
                super.onDestroy()
                store.clear()
            }
        })
        withViewModel(model)
        model
    }

    override fun onCreate() {
        super.onCreate()

        root.findViewById<ElberexToolbar>(R.id.toolbar).setTitle(R.string.common_category_text)

        val args = arguments as? Arguments
        if(args != null) {
            // Only the initial selection is set here; the list itself is loaded by reload or
            // search.
            setSelectedIds(args.selectedIds)
        }
    }

    override fun search(query: String) {
        val args = arguments as? Arguments
        if(args != null) {
            // A search filters by the typed text with updateData false, unlike reload.
            viewModel.request(
                moduleId = args.moduleId,
                manageId = args.manageId,
                updateData = false,
                query = query
            )
        }
    }

    override fun reload() {
        val args = arguments as? Arguments
        if(args != null) {
            // No query is passed, so the default in request applies and the data is refreshed.
            viewModel.request(
                moduleId = args.moduleId,
                manageId = args.manageId,
                updateData = true
            )
        }
    }

    /**
     * If arguments are not Arguments, the selection is silently dropped.
     */
    override fun onResult(selectedIds: List<Int>) {
        (arguments as? Arguments)?.callback?.invoke(selectedIds)
    }

}
