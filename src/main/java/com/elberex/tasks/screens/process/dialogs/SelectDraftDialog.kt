/*
 * Shows a full-screen, non-draggable bottom sheet that lists drafts and reports the user's choice
 * through onClick, either as an existing draft or as a new one. A tap on a row goes through
 * DraftAdapter, which moves its own highlight and passes the id back up. The negative button
 * starts a new draft, and it first asks for confirmation in TaskDraftDeleteAllDialog when multiple
 * drafts are disabled. The local onDraftSelected flag is shared by every handler and by the
 * dismiss listener, so onBackClick is not fired again by the dismissal after a button or row has
 * already handled the choice.
 */
package com.elberex.tasks.screens.process.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.view.ElberexButtonView
import com.elberex.tasks.R

internal class SelectDraftDialog(
    private val items: List<Item>,
    private val selectedId: Int?,
    private val isMultipleDraftsEnabled: Boolean,
    private val onClick: (Select) -> Unit,
    private val onBackClick: () -> Unit,
) : Dialog() {

    sealed class Select {
        class New : Select()
        class Draft(val id: Int) : Select()
    }

    class Item(
        val id: Int,
        val title: String
    )

    override fun create(context: Context): android.app.Dialog {
        /**
         * Declared before the builder runs so the row-click lambda can capture it. It is assigned
         * by the time a row can be tapped, and the safe call covers the time before that.
         */
        var dialog: android.app.Dialog? = null

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_drafts_select, null)
        val positiveButton = view.findViewById<ElberexButtonView>(R.id.positive)
        val negativeButton = view.findViewById<View>(R.id.negative)
        val list = view.findViewById<RecyclerView>(R.id.list)

        // Stays true until the user makes an explicit choice; dismissing without one goes back
        var onDraftSelected = true

        list.adapter = DraftAdapter(items, selectedId) { id ->
            if(id != null) {
                onClick(Select.Draft(id))
                // Cleared after onClick so the dismiss that follows is not treated as a back
                // navigation.
                onDraftSelected = false
                dialog?.dismiss()
            }
        }
        list.layoutManager = LinearLayoutManager(context)

        dialog = BaseBottomSheetDialog.Builder(context)
            .view(view)
            .fullscreen(true)
            .closable(true)
            .behavior { isDraggable = false }
            .dialog {
                negativeButton.setOnClickListener {
                    // With multiple drafts enabled, a new draft starts at once. Otherwise the user
                    // must confirm in TaskDraftDeleteAllDialog, and backing out of that leaves
                    // this sheet open with nothing chosen.
                    if (isMultipleDraftsEnabled) {
                        onClick(Select.New())
                        onDraftSelected = false
                        dismiss()
                    } else {
                        TaskDraftDeleteAllDialog {
                            onClick(Select.New())
                            onDraftSelected = false
                            dismiss()
                        }.create(context).show()
                    }
                }

                positiveButton.setOnClickListener {
                    // Cleared first so the dismiss listener does not call onBackClick a second
                    // time. With no preselected draft this button acts as a back action; otherwise
                    // it only closes the sheet.
                    onDraftSelected = false

                    if (selectedId == null) {
                        onBackClick()
                    }

                    dismiss()
                }
            }
            .build()

        dialog.setOnDismissListener {
            if (onDraftSelected && selectedId == null) {
                onBackClick()
            }
        }

        return dialog
    }

    class DraftAdapter(
        private val items: List<Item>,
        private var selectedId: Int?,
        private val onClick: (Int?) -> Unit,
    ) : RecyclerView.Adapter<DraftAdapter.DraftHolder>() {

        class DraftHolder(
            view: View,
            onClick: (DraftHolder) -> Unit
        ) : RecyclerView.ViewHolder(view) {

            /**
             * The item layout's root must be a TextView, or the cast fails when the holder is
             * created.
             */
            private val titleView = itemView as TextView

            init {
                itemView.setOnClickListener {
                    onClick(this)
                }
            }

            fun bind(
                item: Item,
                selected: Boolean,
            ) {
                titleView.text = item.title
                titleView.isSelected = selected
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DraftHolder {
            return DraftHolder(
                LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.item_dialog_draft_option, parent, false)
            ) { holder ->
                val position = holder.bindingAdapterPosition
                // A holder that no longer has an adapter position, for example during a removal,
                // ignores the tap.
                if (position == RecyclerView.NO_POSITION) return@DraftHolder
                val item = items[position]
                setSelected(item.id)
                onClick(selectedId)
            }
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: DraftHolder, position: Int) {
            val item = items[position]
            holder.bind(item, item.id == selectedId)
        }

        /**
         * Only rows whose id equals the new or the previous selection are rebound. Selecting 5
         * while 3 is selected refreshes the rows with ids 3 and 5, and tapping the row that is
         * already selected refreshes nothing.
         */
        private fun setSelected(id: Int) {
            val oldId = selectedId
            selectedId = id

            if (oldId == null || oldId != id) {
                items.forEachIndexed { index, item ->
                    if (item.id == id || item.id == oldId) {
                        notifyItemChanged(index)
                    }
                }
            }
        }

    }

}
