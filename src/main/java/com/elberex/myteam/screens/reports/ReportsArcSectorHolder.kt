/*
 * View holder that draws a report row as an arc sector diagram. It turns the row's
 * ArcSectorComponent percents into SectorItems and sets the diagram's maximum from the component's
 * max. When a TitleDescriptionComponent is present, a tap on the info area opens a dialog showing
 * its title and description. The row can never expand.
 */
package com.elberex.myteam.screens.reports

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ReportsArcSectorHolder(val view: View) : ExpandableViewHolder<Presenter<*, *, *, *>>(
    view,
    emptyPresenter
) {
    /**
     * Both views are looked up on first use and then reused for every later bind of this holder.
     */
    private val arcDiagram: ArcSectorDiagram by lazy { itemView.findViewById<ArcSectorDiagram>(R.id.arc_diagram) }
    private val info: FrameLayout by lazy { itemView.findViewById<FrameLayout>(R.id.info) }

    override fun refreshState(actualData: Any?) {
        val data = actualData as ComponentData
        // A row without an ArcSectorComponent leaves the diagram and the info listener untouched,
        // so they keep whatever the previous bind set.
        val arcSector = data.data[ArcSectorComponent::class.java] as? ArcSectorComponent?
        arcSector?.also {
            val items = mutableListOf<SectorItem>()
            it.percents.forEach { item ->
                items.add(SectorItem(itemView.context, item))
            }
            // The integer max is converted to Float and set as the diagram's maximum before the
            // values are applied.
            arcDiagram.setMaxCount(it.max.toFloat())
            arcDiagram.setValues(items, true)
            val titleDescription = data.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent?
            info.setOnClickListener(null)
            titleDescription?.let {
                // The listener is set only when a TitleDescriptionComponent is present; otherwise
                // it stays cleared.
                info.setOnClickListener { _ ->
                    MaterialAlertDialogBuilder(itemView.context)
                        .setTitle(it.title)
                        .setMessage(it.description)
                        .setNegativeButton(R.string.common_close_button) { dialog : DialogInterface, _ ->
                            dialog.dismiss()
                        }
                        .create()
                        .show()
                }
            }
        }

    }

    /**
     * Arc rows are never expandable, even though the holder is expandable by type.
     */
    override fun canExpand(): Boolean {
        return false
    }
}
