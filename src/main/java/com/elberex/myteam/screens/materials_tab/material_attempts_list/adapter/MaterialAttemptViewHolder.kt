/*
 * Holds the views of one attempt row and fills them from a MaterialAttemptModel. Taps on the row
 * pass the holder itself to the listener, so the caller can find the item by the holder's
 * position.
 */
package com.elberex.myteam.screens.materials_tab.material_attempts_list.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.gone
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.models.MaterialAttemptModel
import okhttp3.internal.format

class MaterialAttemptViewHolder(view: View, clickListener: (MaterialAttemptViewHolder) -> Unit) :
    RecyclerView.ViewHolder(view) {
    private val name: TextView = view.findViewById(R.id.name)
    private val avatar: ElberexImageView = view.findViewById(R.id.avatar)
    private val date: TextView = view.findViewById(R.id.date)
    private val arrow: View = view.findViewById(R.id.arrow)

    init {
        // The listener is set once when the holder is created, not on each bind, so it stays valid
        // while the holder is reused for other items.
        view.setOnClickListener {
            clickListener.invoke(this)
        }
    }

    fun bind(item: MaterialAttemptModel) {

        name.text = item.userName
        // An empty date hides both the date and the arrow. The else branch shows them again, which
        // matters because a reused holder may have hidden them.
        if (item.date.isEmpty()){
            date.gone()
            arrow.gone()
        } else {
            date.text = format(itemView.context.getString(R.string.myteam_tasks_data), item.date)
            date.visible()
            arrow.visible()
        }
        avatar.setImage(item.avatar)
    }


}
