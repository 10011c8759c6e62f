/*
 * Shows attestation materials in a swipe-to-refresh list whose adapter forwards item events to the
 * presenter, with an empty frame that starts in Loading until hideLoading switches it to the List
 * state.
 */
package com.elberex.attestation.screens.common.list

import android.view.View

import com.elberex.attestation.R
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.screens.android.screen.list.AndroidListView

open class AttestationListView : AndroidListView<AttestationListPresenter, ComponentAdapter>() {
    private val emptyFrameView: EmptyFrameView by bind(R.id.empty_view)

    override fun isSwipeEnabled() = true

    override fun createAdapter(): LearningProgramMaterialsAdapter = LearningProgramMaterialsAdapter(presenter)

    override fun getLayoutId(): Int = R.layout.screen_attestation_main

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_empty_view

    override fun bindView(view: View?) {
        super.bindView(view)
        // The skeleton layout is registered for the Loading state before that state is set, so the
        // list area shows a skeleton until hideLoading runs.
        emptyFrameView.setStateView(
            EmptyFrameView.State.Loading,
            R.layout.skeleton_materials_list
        )
        emptyFrameView.setState(EmptyFrameView.State.Loading)
    }

    fun setItems(items: List<ComponentData>) {
        // refreshLayout may be absent, so the spinner is stopped only when it exists; the empty
        // frame state is left unchanged here.
        refreshLayout?.isRefreshing = false
        adapter.setItems(items)
    }

    fun hideLoading() {
        emptyFrameView.setState(EmptyFrameView.State.List)
    }
}
