/*
 * Binds one support list row: besides the title, it shows a placeholder image, a counter badge
 * when the count is positive, and an arrow for the email, chat and password types. bind stores the
 * model in actualData, which the click listener set up in init reads. So a tap before the first
 * bind does nothing, and a tap after a rebind reports the latest model.
 */
package com.elberex.authorization.screens.common.holders

import android.view.View
import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.screens.login_help.OnItemClickListener
import com.elberex.commonresources.views.CounterBadge
import com.elberex.commonresources.views.ElberexImageComponentView

class SupportItemHolder(
    view: View,
    clickListener: OnItemClickListener
) : SupportItemTextHolder(view) {

    /**
     * Null until the first bind and replaced on every bind, because RecyclerView reuses one holder
     * for different rows.
     */
    private var actualData: SupportItemModel? = null

    init {
        view.setOnClickListener {
            actualData?.let { data ->
                clickListener.onItemClick(data)
            }
        }
    }

    override fun bind(actualData: SupportItemModel) {
        val image = itemView.findViewById<ElberexImageComponentView>(R.id.image)
        // Looked up as nullable, so in a layout without R.id.arrow every arrow update below is
        // skipped.
        val arrow: View? = itemView.findViewById(R.id.arrow)
        val counterView: CounterBadge = itemView.findViewById(R.id.item_counter)
        this.actualData = actualData
        title.text = actualData.title
        image?.setPlaceholderRes(actualData.image)
        image.setImage(null)
        // Zero and negative counts become null, so a count of 0 hides the badge just as a missing
        // count does; a count of 3 shows a badge of 3.
        val count: Int? = actualData.count?.takeIf { it > 0 }
        count?.let {
            counterView.setCount(it)
            counterView.visibility = View.VISIBLE
        } ?: run {
            counterView.visibility = View.GONE
        }
        // When the type is null the arrow is hidden.
        actualData.type?.let {
            // Only actionable support items show the arrow
            when (it) {
                "email",
                "chat",
                "password" -> {
                    arrow?.visibility = View.VISIBLE
                }

                else -> {
                    arrow?.visibility = View.GONE
                }
            }
        } ?: run {
            arrow?.visibility = View.GONE
        }
    }
}
