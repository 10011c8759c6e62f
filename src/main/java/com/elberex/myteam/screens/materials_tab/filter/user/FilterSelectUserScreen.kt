/*
 * Transparent screen for choosing users to filter by, built on the shared filter selection screen.
 * Its Arguments carry the module and manage ids, content type, preselected ids and a callback.
 * onCreate sets the toolbar title and preselection; search and reload both ask the view model for
 * users, and onResult passes the chosen ids back through the callback. If the arguments are not of
 * type Arguments, these steps do nothing.
 */
package com.elberex.myteam.screens.materials_tab.filter.user

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.core.experemental.screens.viewmodel.FeatherDiViewModelFactory
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.R
import com.elberex.myteam.screens.materials_tab.filter.common.FilterSelectScreen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.IsTransparentScreen

@IsTransparentScreen
class FilterSelectUserScreen : FilterSelectScreen() {

    // The view model lives in its own store, which is cleared when the screen is destroyed
    override val viewModel: FilterSelectUserViewModel by lazy {
        val screen = this as AndroidScreen
        // This inner lazy is read at once, so the store, view model and destroy listener are all
        // created on the first access to viewModel and not before.
        val model = lazy {
            val store = ViewModelStore()
            val created = ViewModelProvider(store, FeatherDiViewModelFactory())
                .get(FilterSelectUserViewModel::class.java)
            // The listener is registered only when viewModel is first read, so a screen that never
            // reads it never creates or clears a store.
            screen.addLifecycleListener(object : Screen.LifecycleListener {
                override fun onDestroy() {
                    super.onDestroy()
                    store.clear()
                }
            })
            created
        }.value
        withViewModel(model)
        model
    }

    override fun onCreate() {
        super.onCreate()

        root.findViewById<ElberexToolbar>(R.id.toolbar).setTitle(R.string.common_user_text)

        (arguments as? Arguments)?.let { setSelectedIds(it.selectedIds) }
    }

    override fun search(query: String) {
        (arguments as? Arguments)?.let {
            // A search sends false for updateData along with the query text.
            viewModel.request(it.moduleId, it.manageId, it.contentType, false, query)
        }
    }

    override fun reload() {
        (arguments as? Arguments)?.let {
            // A reload sends true for updateData and leaves the query at its default.
            viewModel.request(it.moduleId, it.manageId, it.contentType, true)
        }
    }

    override fun onResult(selectedIds: List<Int>) {
        (arguments as? Arguments)?.callback?.invoke(selectedIds)
    }

    class Arguments(
        val moduleId: Int,
        val manageId: Int,
        val contentType: String?,
        val selectedIds: List<Int>,
        val callback: (List<Int>) -> Unit
    ) : ScreenArguments
}
