/*
 * Shows certificates in a pull-to-refresh list backed by CertificateListViewModel. onCreate wires
 * the adapter, the refresh layout and the empty view. It then collects the view model's items into
 * the adapter and triggers the first load. Every refresh, whether started by pulling or at
 * creation, ends when the next item list arrives in that collector. Tapping a row sends an
 * analytics event and navigates to that certificate.
 */
package com.elberex.results.screens.certificate_list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.addOnChangeListener
import com.elberex.core.data.Certificate
import com.elberex.core.lazyInject
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.certificate_list.adapter.CertificateAdapter
import com.elberex.results.screens.certificate_list.adapter.OnItemClickListener
import com.elberex.results.screens.certificate_list.viewmodel.CertificateListViewModel
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import kotlinx.coroutines.launch

class CertificateListScreen : ElberexScreen(), ContentScreen, OnItemClickListener {

    private val viewModel by viewModels<CertificateListViewModel>()
    private val configurationManager by lazyInject<ConfigurationManager>()
    private val analyticsService by lazyInject<ResultsAnalyticsService>()
    private val timeHandler by lazyInject<ElberexTimeHandler>()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View? {
        return layoutInflater.inflate(R.layout.screen_certificate_list, container, false)
    }

    override fun onCreate() {
        super.onCreate()

        view.setTitle(context.getString(R.string.info_certificate_list_title))

        val recyclerView = root.findViewById<RecyclerView>(R.id.list)

        // The adapter gets the configured minSectionCount and the time handler, and it reports
        // taps back to this screen through onItemClick.
        val adapter = CertificateAdapter(configurationManager.configuration.minSectionCount, timeHandler, this)

        // The lookup is nullable, so swipeRefresh may be null, and the collector below clears its
        // indicator through a safe call.
        val swipeRefresh = root.findViewById<SwipyRefreshLayout?>(R.id.swipe_layout)?.apply {
            // Pulling down only asks the view model to reload; the spinner stays on until the
            // collector receives the next list.
            setOnRefreshListener { viewModel.refresh() }
            isEnabled = true
            direction = SwipyRefreshLayoutDirection.TOP
            // Refresh indicator color comes from the theme attribute, black if it can't be read
            val attributes = view.context.obtainStyledAttributes(intArrayOf(R.attr.eq_list_refresh_color))
            // recycle runs in finally so the styled attributes are released even when reading the
            // colour throws.
            try {
                setColorSchemeColors(attributes.getColor(0, Color.BLACK))
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                attributes.recycle()
            }
        }

        val emptyView = root.findViewById<EmptyFrameView>(R.id.empty_view)
        // The view starts in Loading and switches to List on the first emission from items.
        emptyView.setState(EmptyFrameView.State.Loading)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)

        // A listener value of 0 shows the empty frame, and any other value hides it, so an empty
        // result leaves it visible in List state.
        adapter.addOnChangeListener {
            if (it == 0) emptyView.visibility = View.VISIBLE
            else emptyView.visibility = View.GONE
        }

        // Each emission stops the refresh spinner, marks the empty view as List and hands the new
        // list to the adapter, for as long as lifeCycleScope runs.
        lifeCycleScope.launch {
            viewModel.items.collect {
                swipeRefresh?.isRefreshing = false
                emptyView.setState(EmptyFrameView.State.List)
                adapter.set(it)
            }
        }

        // The first load is requested after the collector is set up, so its result reaches the
        // adapter through the same path as later refreshes.
        viewModel.refresh()
    }

    /**
     * The analytics event is sent before navigation, which targets the certificate by its entity
     * type and entity id.
     */
    override fun onItemClick(certificate: Certificate) {
        analyticsService.sendCertificatesOpenEvent()
        navigate(BaseRouter.navigateToCertificateScreen(certificate.id.entityType, certificate.id.entityId))
    }
}
