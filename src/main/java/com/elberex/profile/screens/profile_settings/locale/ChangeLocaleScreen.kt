/*
 * Shared screen for choosing a locale from a list; subclasses provide the view model. onCreate
 * wires back navigation, a LocaleAdapter over a mutable list, and two coroutines in
 * lifeCycleScope. One rebuilds the list on each localesFlow emission, and the other shows or hides
 * progress from loading. request() is called once those collectors are launched.
 */
package com.elberex.profile.screens.profile_settings.locale

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.view.ElberexToolbar
import com.elberex.profile.R
import kotlinx.coroutines.launch

abstract class ChangeLocaleScreen : ElberexScreen() {
    abstract val viewModel: ChangeLocaleViewModel

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup)
        = layoutInflater.inflate(R.layout.screen_profile_settings_locale, container, false)

    override fun onCreate() {
        super.onCreate()
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        val list = root.findViewById<RecyclerView>(R.id.list)

        toolbar.setNavigationOnClickListener {
            navigate(Navigation.Back())
        }
        // The adapter keeps this exact list, so updates mutate it in place rather than replacing
        // it.
        val items = mutableListOf<LocaleItem>()
        val adapter = LocaleAdapter(items) { item, _ ->
            view.fadeInProgress()
            viewModel.onSelectLocale(item.locale)
            // Runs as soon as onSelectLocale returns, since that call is not suspending here.
            view.fadeOutProgress()
        }
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        lifeCycleScope.apply {
            launch {
                viewModel.localesFlow.collect {
                    items.clear()
                    // Position becomes the item index, e.g. [A, B] yields LocaleItem(0, A) and
                    // LocaleItem(1, B).
                    items.addAll(it.mapIndexed { i, model ->  LocaleItem(i, model) })
                    adapter.setSelected(0)
                    adapter.notifyDataSetChanged()
                }
            }
            launch {
                viewModel.loading.collect {
                    if (it) view.fadeInProgress()
                    else view.fadeOutProgress()
                }
            }
        }
        viewModel.request()
    }

}
