/*
 * Shows a bottom sheet that lists the pages of a long read, with an overall progress bar and
 * percentage. create turns each LongReadPageModel into a Page marked as selected, completed or
 * available, then gives those to Adapter, whose PageHolder reports clicks by adapter position.
 * Tapping an available page dismisses the dialog and then calls listener with the matching model.
 * Tapping a locked page shows an error notice instead.
 */
package com.elberex.learningprograms.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.dialogs.CustomBottomSheetDialog
import com.elberex.core.services.Notifier
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.model.LongReadPageModel

class LongReadContentDialog(
        val title: String,
        val pages: List<LongReadPageModel>,
        val canSkip: Boolean,
        val selected: Int,
        val listener: (LongReadPageModel) -> Unit
) : Dialog() {

    override fun create(context: Context): android.app.Dialog {
        val contentView = LayoutInflater.from(context).inflate(R.layout.frame_longread_contents, null)

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.list)
        val titleView = contentView.findViewById<TextView>(R.id.title)
        val progress = contentView.findViewById<ProgressBar>(R.id.progress)
        val percentView = contentView.findViewById<TextView>(R.id.percent)

        // A page is selected when its order equals selected, and completed at progress 1 or more.
        // It is available when skipping is allowed, when it is selected or first, or when the page
        // at list index order - 1 is complete, so order must match each page's list index.
        // Example: with canSkip false and progresses 1.0, 0.4, 0.0, pages 0 and 1 are available
        // and page 2 is not.
        val items = pages.map { page ->
            Page(
                    page.uuid,
                    page.title,
                    page.order == selected,
                    page.progress >= 1f,
                    canSkip || page.order == selected || page.order == 0 || pages[page.order-1].progress >= 1f)
        }.toList()

        titleView.text = title
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.isNestedScrollingEnabled = false
        // Averages the per-page percentages, each truncated to an int, using integer division.
        // Progresses 1.0, 0.5 and 0.25 give 175 / 3 = 58, shown as "58%". pages must not be empty
        // here.
        val percent = pages.sumBy { (it.progress * 100f).toInt() }/pages.size
        progress.progress = percent
        percentView.text = String.format(PERCENT, percent)

        val builder = CustomBottomSheetDialog
                .Builder(context)
        val dialog = builder.view(contentView).build()
        // Looks the model up by uuid, so listener gets the original LongReadPageModel rather than
        // the display Page.
        recyclerView.adapter = Adapter(items) { page, _ ->
            if(page.available) {
                pages.firstOrNull { it.uuid == page.uuid }?.let {
                    dialog.dismiss()
                    listener(it)
                }
            } else {
                // Anchors the notice to the window's decor view when the dialog has a window,
                // otherwise to the inflated content view.
                Notifier.notify(
                        dialog.window?.decorView ?: contentView,
                        R.string.lj_you_need_to_read_previous_pages_first_error,
                        Notifier.Length.LONG)
            }
        }
        return dialog
    }

    class Adapter(
            val items: List<Page>,
            val listener: (Page, Int) -> Unit
    ) : RecyclerView.Adapter<Adapter.PageHolder>() {


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            return PageHolder(
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_contents, parent, false)
            ) {
                // Position is read at click time, so the item matches what the holder currently
                // shows.
                val position = it.absoluteAdapterPosition
                val item = items[position]
                listener.invoke(item, position)
            }
        }

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size

        class PageHolder(
                view: View,
                private val listener: (PageHolder) -> Unit
        ) : RecyclerView.ViewHolder(view) {

            private val selected = itemView.findViewById<View>(R.id.current_section)
            private val title = itemView.findViewById<TextView>(R.id.title)
            private val wasRead = itemView.findViewById<SuccessIndicatorComponentView>(R.id.was_read)

            init {
                // The indicator is set to success once per holder; bind only toggles its
                // visibility.
                wasRead.setSuccess()
                itemView.setOnClickListener {
                    listener(this)
                }
            }

            fun bind(item: Page) {

                title.text = item.title
                title.isEnabled = item.available
                if(item.selected) {
                    selected.isVisible = true
                } else {
                    selected.isVisible = false
                }
                if(item.completed) {
                    wasRead.isVisible = true
                } else {
                    wasRead.isVisible = false
                }
            }
        }
    }


    data class Page(
            val uuid: String,
            val title: String,
            val selected: Boolean,
            val completed: Boolean,
            val available: Boolean
    )

    companion object {
        const val PERCENT = "%d%%"
    }
}
