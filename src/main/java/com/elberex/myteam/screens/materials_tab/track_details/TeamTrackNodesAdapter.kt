/*
 * Shows a numbered list of track nodes and computes list updates off the main thread with
 * AsyncListDiffer and NodeItemCallback. submitData hands a new list to the differ, which sends
 * change notifications to this adapter once the diff is done. Item counts and lookups read the
 * differ's currentList. Each NodeHolder fills in the title, image, progress, deadline and status
 * for one node, and a locked node shows a lock with the other details hidden. Taps are turned back
 * into a NodeModel by position and passed to listener.
 */
package com.elberex.myteam.screens.materials_tab.track_details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.DeadlineProvider
import com.elberex.core.quantityString
import com.elberex.core.setImage
import com.elberex.myteam.R
import com.elberex.myteam.data.models.NodeModel

internal class TeamTrackNodesAdapter(
    private val contentIconProvider: ContentIconProvider,
    private val deadlineStringProvider: DeadlineProvider.StatusStringProvider,
    private val listener: (NodeModel) -> Unit
) : RecyclerView.Adapter<TeamTrackNodesAdapter.NodeHolder>() {

    /**
     * currentList keeps the previous list until the background diff finishes and its result is
     * applied.
     */
    private val listDiffer = AsyncListDiffer(this, NodeItemCallback())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeHolder {
        return NodeHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_learning_node_collapsed, parent,
                false
            ), contentIconProvider, deadlineStringProvider, ) {
            // bindingAdapterPosition is -1 while the holder is being removed, so getOrNull yields
            // null and the tap is ignored.
            getItem(it.bindingAdapterPosition)?.let(listener::invoke)
        }
    }

    override fun getItemCount(): Int = listDiffer.currentList.size

    override fun onBindViewHolder(holder: NodeHolder, position: Int) {
        getItem(position)?.let(holder::onBind)
    }

    /**
     * Returns null instead of throwing for any index outside the current list.
     */
    fun getItem(position: Int) = listDiffer.currentList.getOrNull(position)

    fun submitData(nodes: List<NodeModel>) {
        // getItemCount changes only after the differ commits this list, not when this call
        // returns.
        listDiffer.submitList(nodes)
    }

    class NodeHolder(
        view: View,
        private val contentIconProvider: ContentIconProvider,
        private val deadlineStringProvider: DeadlineProvider.StatusStringProvider,
        listener: (NodeHolder) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        private val image = view.findViewById<ImageView>(R.id.image)
        private val title = view.findViewById<TextView>(R.id.title)
        private val progressText = view.findViewById<TextView>(R.id.progress_text)
        private val date = view.findViewById<StatusTextView>(R.id.take_to_date)
        private val statusIndicator = view.findViewById<ImageView>(R.id.status_indicator)
        private val checked = view.findViewById<View>(R.id.checked)

        init {
            itemView.setOnClickListener {
                listener.invoke(this)
            }
        }

        fun onBind(item: NodeModel) = with(itemView) {

            // The number comes from the bound position: at position 0 a node named "Intro" shows
            // "1. Intro".
            title.text = "${bindingAdapterPosition + 1}. ${item.name}"


            // A wide icon chosen by the node's content type is passed along with the node's own
            // image.
            image.setImage(item.image, contentIconProvider.getIconWide(item.contentType))

            if (item.isAvailable) {

                // For example, progress 0.456 gives "45%" because toInt truncates. Points of 7 out
                // of 10 add the plural text after ", ". Null points leave only the percentage.
                progressText.text = listOfNotNull(
                    "${(item.progress.progress * 100f).toInt()}%",
                    item.points?.let {
                        // max is the quantity that picks the plural form, and value and max then
                        // fill the format.
                        context.quantityString(
                            R.plurals.common_d_from_d_points_text,
                            it.max, it.value, it.max
                        )
                    }
                ).joinToString(", ")
                progressText.isVisible = true


                item.deadline.also { model ->
                    if (model != null) {
                        date.status = model.status
                        date.text = deadlineStringProvider.getText(model.status, model.time)
                        date.isVisible = true
                    } else {
                        date.isVisible = false
                    }
                }

                checked.isVisible = item.status.isChecked

                // Any status other than these three gets a gray outline.
                when (item.status.status) {
                    StatusMaterial.IN_PROGRESS -> statusIndicator.setImageResource(R.drawable.ic_resume_not_started)
                    StatusMaterial.SUCCESS -> statusIndicator.setImageResource(R.drawable.ic_passed_correct_24dp)
                    StatusMaterial.FAILURE -> statusIndicator.setImageResource(R.drawable.ic_passed_wrong_24dp)
                    else -> statusIndicator.setImageResource(R.drawable.sh_circle_gray_outline)
                }

                checked.isVisible = item.status.isChecked
            } else {
                // The title and image are still shown, but progress, deadline and the check mark
                // are hidden behind the lock.
                statusIndicator.setImageResource(R.drawable.ic_lock_in_circle)
                progressText.isVisible = false
                date.isVisible = false
                checked.isVisible = false
            }
        }
    }
}
