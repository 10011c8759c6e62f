/*
 * Shows paged search results for one module, with query text pushed in by a pager through
 * onQueryChange. onCreate wires the views and keeps the current query and the fallback empty state
 * in local variables, which a closure captures. The view model's getItems stream emits nullable
 * paging flows. Each non-null flow cancels the previous collection job and feeds the adapter, and
 * its errors lead to a message, a dialog, back navigation or an empty state.
 */
package com.elberex.profile.screens.search.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elberex.common.features.configuration.configuration.data.repository.ModuleType
import com.elberex.common_utils.navigation.Navigation
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.commonresources.views.EmptyFrameView.State
import com.elberex.core.addOnChangeListener
import com.elberex.core.dialogs.ModuleUnavailableDialog
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.services.CodeException
import com.elberex.profile.R
import com.elberex.profile.screens.search.GlobalSearchPagerScreen
import com.elberex.screens.ScreenArguments
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.io.IOException

class GlobalSearchScreen : ElberexScreen(), GlobalSearchPagerScreen.QueryListener {

	private val viewModel by viewModels<GlobalSearchViewModel>()
	/**
	 * Starts as a no-op, so queries that arrive before onCreate are ignored; onCreate replaces it
	 * with a closure over its local views.
	 */
	private var onQueryChange: (name: String) -> Unit = {}

	override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View =
		layoutInflater.inflate(R.layout.screen_global_search, container, false)

	override fun onCreate() {
		super.onCreate()

		val swipeView = root.findViewById<SwipeRefreshLayout>(R.id.swipe)
		val list = root.findViewById<RecyclerView>(R.id.list)
		val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)

		val adapter = SearchItemsPagedAdapter {
			navigate(Navigation.Url(it.url))
		}

		var currentQuery = ""
		var emptyState: State = State.SearchStart

		// The empty frame is visible only while the listener reports 0.
		adapter.addOnChangeListener {
			if (it == 0) emptyView.visibility = View.VISIBLE
			else emptyView.visibility = View.GONE
		}

		adapter.submitData(null)

		emptyView.setState(emptyState)

		// Only a changed query acts. For example, "ab" disables refresh and shows SearchStart,
		// while "abc" shows Loading and makes Search the fallback that later network errors
		// restore.
		onQueryChange = { value ->
			if (currentQuery != value) {
				swipeView.isEnabled = value.count() >= 3
				if (value.count() >= 3) {
					emptyState = State.Search
					emptyView.setState(State.Loading)
				} else {
					emptyState = State.SearchStart
					emptyView.setState(emptyState)
				}

				viewModel.query(value)

				currentQuery = value
			}
		}

		// Pull-to-refresh re-sends the last query unchanged.
		swipeView.setOnRefreshListener {
			viewModel.query(currentQuery)
		}

		list.layoutManager = LinearLayoutManager(context)
		list.adapter = adapter

		// Without Arguments of this type, nothing collects the items, so queries never fill the
		// list.
		val arguments = arguments as? Arguments
		if (arguments != null) {
			lifeCycleScope.launch {
				var request: Job? = null
				viewModel.getItems(arguments.moduleType)
					.collect { flow ->
						adapter.submitData(null)
						if (flow != null) {

							emptyView.setState(State.Loading)
							swipeView.isRefreshing = false
							// Cancelling the older job keeps pages from an earlier query from
							// replacing newer results.
							request?.cancel()
							request = lifeCycleScope.launch {
								flow.catch { exception ->
									if (exception is HttpException || exception is IOException) {
										showMessage(CommonMessage.error(exception))
										emptyView.setState(emptyState)
									} else if (exception is CodeException) {
										// module is unavailable
										if (exception.code == 1006) {
											// Other CodeException codes show the error and leave
											// the screen.
											showDialog(ModuleUnavailableDialog())
										} else {
											showMessage(CommonMessage.error(exception))
											navigate(Navigation.Back())
										}
									} else {
										showMessage(CommonMessage.error(exception))
										emptyView.setState(State.Search)
									}
								}.collect {
									adapter.submitData(it) {
										emptyView.setState(State.Search)
									}
								}
							}
						}
					}
			}
		}
	}


	/**
	 * Entry point for the pager; it delegates to the closure set in onCreate.
	 */
	override fun onQueryChange(value: String) {
		onQueryChange.invoke(value)
	}

	/**
	 * moduleType may be null and is passed straight to getItems.
	 */
	class Arguments(val moduleType: ModuleType?) : ScreenArguments
}
