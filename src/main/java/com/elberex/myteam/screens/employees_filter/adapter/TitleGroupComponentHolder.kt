package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.myteam.R

/** The title row of a section of the people filter (form questions or groups). */
class TitleGroupComponentHolder(view: View) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
    }
}
