/*
 * Flattens group entries into one list in which each group is followed by its child items. Each
 * row's view type depends on whether it carries a `ListComponent`: group rows use
 * `MaterialGroupComponentHolder` and the other rows use `AnswerItemHolder`.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.myteam.screens.answers.adapter.AnswerItemHolder
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ProgramTestAnswersAdapter : ComponentAdapter() {
    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>? {
        return when (type) {
            TypeGroup -> {
                MaterialGroupComponentHolder(
                    inflateView(parent, com.elberex.core.R.layout.item_statused_expandable_group)
                ) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            }
            TypeItem -> {
                AnswerItemHolder(inflateView(parent, R.layout.answer_layout)) as ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>
            }
            else -> null
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only group entries carry a `ListComponent`. Children copied from `data.items` are
        // assumed not to carry one, so they render as answers.
        return when (items[position].data[ListComponent::class.java]) {
            is ListComponent -> TypeGroup
            else -> TypeItem
        }
    }

    override fun setItems(items: List<ComponentData>) {
        super.setItems(ArrayList<ComponentData>().apply {
            items.forEach { componentData ->
                val data = componentData.data[ListComponent::class.java] as? ListComponent
                // Example: the input [G1 with items a and b, X without a `ListComponent`, G2 with
                // null items] becomes [G1, a, b]. X and G2 are dropped completely.
                addAll(when {
                    data != null && data.items != null -> listOf(componentData) + data.items!!
                    else -> listOf()
                })
            }
        })
    }
}
