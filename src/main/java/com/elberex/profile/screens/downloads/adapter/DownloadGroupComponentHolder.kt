/*
 * Binds a group header row: a title plus an action label whose status colour and click action
 * depend on the group's type string. refreshState only overwrites fields whose components are
 * present, so absent ones keep the values from the previous bind.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.profile.R

class DownloadGroupComponentHolder(
        view: View,
        clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val action: StatusTextView = view.findViewById(R.id.action)

    init {
        // The action is chosen at click time: type "download" sends "action_delete_all", and any
        // other or missing type sends "action_cancel_all".
        action.setOnClickListener {
            clickListener.onComponentClick(
                    actualData,
                    if (actualData[TypeStringComponent::class]?.type == "download") "action_delete_all" else "action_cancel_all"
            )
        }
    }

    override fun refreshState(actualData: ComponentData) {
        actualData[TitleComponent::class]?.title?.let {
            title.text = it
        }
        actualData[DescriptionComponent::class]?.description?.let {
            action.text = it
        }
        // "download" gets the FAILURE style and other types PASSED, while a missing type leaves
        // the style unchanged.
        actualData[TypeStringComponent::class]?.let {
            if (it.type == "download") {
                action.setStatus(StatusMaterial.FAILURE)
            } else {
                action.setStatus(StatusMaterial.PASSED)
            }
        }
    }
}
