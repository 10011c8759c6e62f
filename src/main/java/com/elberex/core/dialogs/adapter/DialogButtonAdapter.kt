/*
 * Shows a dialog's action buttons as a list of text rows, each coloured by its type. A tap on a
 * row passes the matching Button and its position to the listener. Each holder gets a callback
 * that looks up the row at the moment of the click. Because of that, a recycled holder always
 * reports the row it shows now.
 */
package com.elberex.core.dialogs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.color

class DialogButtonAdapter(
    val items: List<Button>,
    val listener: (button: Button, position: Int) -> Unit
) : RecyclerView.Adapter<DialogButtonAdapter.ButtonViewHolder>() {

    class Button(
        val id: Int, val title: String, val type: Type
    ) {
        enum class Type {
            Positive, Negative, Disabled
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ButtonViewHolder =
        ButtonViewHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(
                    R.layout.item_dialog_text_btn,
                    parent,
                    false
                )
        ) {
            // The position is read when the click happens, not when the holder is created, because
            // RecyclerView reuses one holder for different rows.
            it.absoluteAdapterPosition.let { position ->
                listener(items[position], position)
            }
        }

    override fun onBindViewHolder(holder: ButtonViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    public class ButtonViewHolder(view: View, listener: (ButtonViewHolder) -> Unit) :
        RecyclerView.ViewHolder(view) {
        private val title = view.findViewById<TextView>(R.id.text_btn)

        init {
            // The click listener is set only once per holder. bind changes only the text and
            // colour, so rebinding never adds a second listener.
            view.setOnClickListener { listener(this) }
        }

        fun bind(item: Button) {
            title.text = item.title
            itemView.context.let {
                title.setTextColor(
                    when (item.type) {
                        Button.Type.Positive -> it.color(R.color.secondary)
                        Button.Type.Negative -> it.color(R.color.wrong)
                        Button.Type.Disabled -> it.color(R.color.blackTransparent40)
                    }
                )
            }
        }
    }
}
