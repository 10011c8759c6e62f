/*
 * View holder for a category row. It hides the expand control when created and shows the group
 * title, with the status taken from the first status material.
 */
package com.elberex.myteam.screens.answers.adapter

import android.view.View

import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R

class AnswerCategoryHolder(itemView: View) : ComponentHolder(itemView) {

  private val title = itemView.findViewById<StatusTextView>(R.id.title)

  init {
    itemView.findViewById<View>(R.id.expand).visibility = View.GONE
  }

  override fun refreshState(t: ComponentData) {
    // If the StatusComponent is missing or its list is empty, setStatus receives null.
    title.setStatus((t.data[StatusComponent::class.java] as? StatusComponent)?.statusMaterials?.firstOrNull())
    title.text = (t.data[TitleComponent::class.java] as? TitleComponent)?.title
  }
}
