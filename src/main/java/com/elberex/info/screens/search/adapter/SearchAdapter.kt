/*
 * Shows paged search results as rows with an image, title, description, favorite toggle and an
 * optional download control. Clicks on a row, its favorite button or its download control go up
 * through one lambda as an Action. That lambda looks up the row's current position and item before
 * calling onItemClickListener. Download state reaches a row in two ways. A full bind reads the
 * item's own download fields. A later DownloadModel update becomes a DownloadPayload with a status
 * string, which the payload bind passes to the holder's updateDownloadStatus.
 */
package com.elberex.info.screens.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.gone
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.visible
import com.elberex.info.R
import com.elberex.info.data.models.InfoSearchModel
import com.elberex.info.screens.search.SearchViewModel

/**
 * onItemClickListener receives this adapter, the action, the clicked item and its position, so
 * callers can send further updates back to the same adapter.
 */
class SearchAdapter(val onItemClickListener: (SearchAdapter, InfoViewHolder.Action, InfoSearchModel, Int) -> Unit) :
    PagedAdapter<Int, InfoSearchModel, SearchAdapter.InfoViewHolder>(SearchDiffCallback()) {

    /**
     * The holder owns no item. It forwards each click with itself as the argument, so the adapter
     * can resolve the position when the click happens.
     */
    class InfoViewHolder(view: View, onClickListener: (InfoViewHolder, Action) -> Unit) :
        RecyclerView.ViewHolder(view) {

        private val image: ElberexImageView = view.findViewById(R.id.image)
        private val title: TextView = view.findViewById(R.id.title)
        private val description: TextView = view.findViewById(R.id.description)
        private val favoriteBtn: AppCompatImageView = view.findViewById(R.id.favorite)
        private val downloadProgress: DownloadProgressView = view.findViewById(R.id.download_progress)

        init {
            view.setOnClickListener { onClickListener(this, Action.OnItemClick()) }
            favoriteBtn.setOnClickListener { onClickListener(this, Action.OnFavoriteClick()) }
            downloadProgress.setOnClickListener { onClickListener(this, Action.OnDownloadClick()) }
        }

        fun onBind(item: InfoSearchModel) {
            title.text = item.title
            description.text = item.description
            image.setImage(item.image)
            favoriteBtn.isSelected = item.isFavorite
            // The download control is shown only for items that have an attachment and is hidden
            // otherwise.
            if (item.attachment != null) {
                downloadProgress.visible()
            } else {
                downloadProgress.gone()
            }
        }

        /**
         * Maps a status string to a view state. "none" and "deleted" share one state. A string
         * that matches no branch leaves the control as it was. Example: ("downloading", 40, size)
         * shows DOWNLOADING at 40 with that size.
         */
        fun updateDownloadStatus(status: String, progress: Int, size: Long) {
            when (status) {
                "none", "deleted" -> downloadProgress.setState(DownloadProgressView.State.NEED_DOWNLOAD, size = 0)
                "in_queue" -> downloadProgress.setState(DownloadProgressView.State.IN_QUEUE)
                "need_update" -> downloadProgress.setState(DownloadProgressView.State.UPDATE, 0)
                "download" -> downloadProgress.setState(DownloadProgressView.State.DOWNLOADED, 100, 0)
                "downloading" -> downloadProgress.setState(
                    DownloadProgressView.State.DOWNLOADING,
                    progress,
                    size
                )
                "paused" -> downloadProgress.setState(DownloadProgressView.State.PAUSED, progress, size)
                "error_no_space" -> downloadProgress.setState(DownloadProgressView.State.ERROR_NO_SPACE)
                "error_network" -> downloadProgress.setState(DownloadProgressView.State.ERROR)
            }
        }

        sealed class Action {
            class OnItemClick : Action()
            class OnFavoriteClick : Action()
            class OnDownloadClick : Action()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
        return InfoViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_info_search, parent, false)
        ) { holder, action ->
            val position = holder.bindingAdapterPosition
            // The position is read at click time because holders are reused for different rows.
            val item = getItem(position)
            // A click is ignored when no item exists at that position.
            item?.let { onItemClickListener(this, action, it, position) }
        }
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
        val element = getItem(position)
        element?.let {
            holder.onBind(element)
            // A full bind applies the item's stored download fields after its content, so a
            // rebound row shows its saved status.
            holder.updateDownloadStatus(element.downloadStatus, element.downloadProgress, element.downloadSize)
        }
    }

    fun updateDownloadStatus(item: SearchViewModel.DownloadModel) {
        // Index of the first item whose id matches; stays -1 when the item is not in the loaded
        // list, and then no row is notified.
        var i = -1
        // Only items already loaded are searched.
        getItems().forEachIndexed { index, material ->
            if (i == -1 && material.id == item.id) {
                i = index
                return@forEachIndexed
            }
        }

        if (i == -1) return

        // Each DownloadModel case becomes the status string that the holder's updateDownloadStatus
        // matches. Only Downloading and Paused carry progress and size.
        val payload = when (item) {
            is SearchViewModel.DownloadModel.Downloaded -> {
                DownloadPayload("download")
            }
            is SearchViewModel.DownloadModel.Downloading -> {
                DownloadPayload("downloading", item.progress, item.size)
            }
            is SearchViewModel.DownloadModel.Queue -> {
                DownloadPayload("in_queue")
            }
            is SearchViewModel.DownloadModel.Deleted -> {
                DownloadPayload("deleted")
            }
            is SearchViewModel.DownloadModel.Update -> {
                DownloadPayload("need_update")
            }
            is SearchViewModel.DownloadModel.Paused -> {
                DownloadPayload("paused", item.progress, item.size)
            }
            is SearchViewModel.DownloadModel.ErrorSpace -> {
                DownloadPayload("error_no_space")
            }
            is SearchViewModel.DownloadModel.ErrorNetwork -> {
                DownloadPayload("error_network")
            }
        }
        // The payload lets a payload bind refresh the download control without a plain full bind.
        notifyItemChanged(i, payload)
    }

    override fun onBindViewHolder(holder: InfoViewHolder, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Payloads of other types are skipped. Several DownloadPayloads are applied in order, so
        // the last one wins.
        payloads.forEach { payload ->
            val material = payload as? DownloadPayload
            material?.let {
                // A missing progress or size becomes 0.
                holder.updateDownloadStatus(material.status, material.progress ?: 0, material.size ?: 0)
            }
        }
    }

    class DownloadPayload(val status: String, val progress: Int? = null, val size: Long? = null)

    class SearchDiffCallback : DiffUtil.ItemCallback<InfoSearchModel>() {

        override fun areItemsTheSame(oldItem: InfoSearchModel, newItem: InfoSearchModel): Boolean {
            // Rows count as the same item when their ids match.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: InfoSearchModel, newItem: InfoSearchModel): Boolean {
            // Contents are compared with equals on the whole model.
            return oldItem == newItem
        }
    }
}
