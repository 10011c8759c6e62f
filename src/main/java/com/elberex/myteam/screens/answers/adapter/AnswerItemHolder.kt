/*
 * View holder for a single answer row that shows the TitleComponent title as the question text; if
 * that component is missing, the text becomes null.
 */
package com.elberex.myteam.screens.answers.adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R

class AnswerItemHolder(view: View) : ComponentHolder(view) {

  private val questionText = view.findViewById<TextView>(R.id.questionText)

  override fun refreshState(data: ComponentData) {
    questionText.text = (data.data[TitleComponent::class.java] as? TitleComponent)?.title
  }
}
