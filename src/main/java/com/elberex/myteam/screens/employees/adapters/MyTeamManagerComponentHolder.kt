/*
 * Binds one manager row by filling the lazily looked-up name and avatar views from a ComponentData
 * each time refreshState runs. A tap on the whole row is passed to the presenter as a component
 * click with the bound data. The presenter is cast to OnComponentClickListener only when the row
 * is tapped, so the EmployeesPresenter given here must implement that interface or the tap throws.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.image.ElberexImageView
import com.elberex.myteam.R
import com.elberex.myteam.screens.employees.EmployeesPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class MyTeamManagerComponentHolder(
    view: View,
    presenter: EmployeesPresenter
)
    : ScreenViewHolder<ComponentData, EmployeesPresenter>(view, presenter) {

    private val managerName: TextView by lazy {
        itemView.findViewById<TextView>(R.id.manager_name)
    }
    private val avatarImage: ElberexImageView by lazy {
        itemView.findViewById<ElberexImageView>(R.id.avatar_image)
    }

    /**
     * The listener reads actualData at tap time rather than at construction, so after reuse it
     * reports the row currently bound.
     */
    init {
        itemView.setOnClickListener {
            (presenter as OnComponentClickListener).onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        this.avatarImage.setComponent(actualData)
        (actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)?.apply {
            managerName.text = title
            managerName.setTextColor(ContextCompat.getColor(itemView.context, descriptionColor))
        }
    }
}
