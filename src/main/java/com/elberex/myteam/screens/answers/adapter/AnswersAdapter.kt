/*
 * List adapter that flattens answer groups into one list of rows and picks a holder for each row.
 * setItems puts each group's own row before its children. getItemViewType then marks any row that
 * holds a ListComponent as a category and every other row as an item, and onCreateViewHolder maps
 * each type to its holder and layout.
 */
package com.elberex.myteam.screens.answers.adapter

import android.view.View
import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.EmptyComponentHolder
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class AnswersAdapter : ComponentAdapter() {

  companion object {

    const val CATEGORY = 1
    const val ITEM = 2

  }

  /**
   * The type depends only on whether a ListComponent is present. A child item that carries one
   * would also be shown as a category.
   */
  override fun getItemViewType(position: Int): Int {
    val list = getItem(position).data[ListComponent::class.java]
    return if (list is ListComponent) {
      CATEGORY
    } else {
      ITEM
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int,
    presenter: Presenter<*, *, *, *>
  ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
    return when (viewType) {
      CATEGORY -> AnswerCategoryHolder(inflateView(parent, R.layout.item_statused_expandable_group))
      ITEM -> AnswerItemHolder(inflateView(parent, R.layout.answer_layout))
      else -> EmptyComponentHolder(View(parent.context))
    }
  }

  // Flattens each group into its category row followed by its child items
  override fun setItems(items: List<ComponentData>) {
    val list = mutableListOf<ComponentData>()
    items.forEach {
      // The group row is built from the group's own data, so it keeps its ListComponent and is
      // typed CATEGORY.
      val append = mutableListOf(ComponentData(it.data))
      // Groups without a ListComponent add no children. For example, group A with children a1 and
      // a2 followed by group B with none gives the rows A, a1, a2, B.
      val items = (it.data[ListComponent::class.java] as? ListComponent)?.items ?: emptyList()
      append.addAll(items)
      list.addAll(append)
    }
    super.setItems(list)
  }
}
