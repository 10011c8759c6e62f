/*
 * Shows one certificate row with its title and a description line, and passes clicks on the whole
 * row to the item listener. For entries of type "tests" the description is a received-date label,
 * and for other entries it is a pluralized count of certificates.
 */
package com.elberex.results.screens.certificate_list.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.data.Certificate
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.image.ElberexImageView
import com.elberex.results.R

class CertificateHolder(
    itemView: View, private val timeHandler: ElberexTimeHandler,
    onItemClickListener: OnItemClickListener,
) : ExpandableViewHolder<EmptyPresenter>(itemView, EmptyPresenter()) {

    private var title: TextView = itemView.findViewById(R.id.title)
    private var description: TextView = itemView.findViewById(R.id.description)
    private val image: ElberexImageView = itemView.findViewById(R.id.image)

    init {
        // The listener is set once per holder and looks up the data at click time, so rebinding
        // needs no new listener. A click does nothing if the data is not a Certificate.
        itemView.setOnClickListener { (actualData as? Certificate)?.let(onItemClickListener::onItemClick) }
    }

    override fun refreshState(actualData: Any) {
        if (actualData is Certificate) {
            title.text = actualData.title
            if (actualData.id.entityType == "tests") {
                // Uses the first certificate's date multiplied by 1000, so 1500 becomes 1500000.
                // An empty list or a null date passes 0 instead.
                description.text = String.format(
                    "%s %s",
                    itemView.context.getString(R.string.common_certificate_received_date_text),
                    timeHandler.convertLongToDateString(actualData.certificateList.firstOrNull()?.date?.times(
                        1000
                    ) ?: 0)
                )
            } else {
                // The size both selects the plural form and fills the placeholder.
                description.text = itemView.context.resources.getQuantityString(
                    R.plurals.common_certificates_text,
                    actualData.certificateList.size,
                    actualData.certificateList.size
                )
            }
            image.setImage(null)
        }
    }
}
