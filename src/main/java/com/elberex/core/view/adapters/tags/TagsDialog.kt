/*
 * Shows a fullscreen, non-draggable bottom sheet that lists tags in a flow layout, filled page by
 * page from a flow collected on the main thread. create inflates the layout and sets up an adapter
 * whose tag clicks forward the tag and then close the sheet. It then collects pageFlow into that
 * adapter and switches the empty view between loading, network-error and list states. The close
 * callback exists only once the builder's dialog block has run, and dismissing the sheet cancels
 * the shared scope, which stops collection.
 */
package com.elberex.core.view.adapters.tags

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.common_utils.notification.Dialog
import com.elberex.commonresources.views.EmptyFrameView
import com.elberex.core.R
import com.elberex.core.dialogs.BaseBottomSheetDialog
import com.elberex.core.paging.PagedAdapter
import com.elberex.core.paging.PagedSource
import com.elberex.core.view.adapters.tags.data.TagModel
import com.elberex.core.view.adapters.tags.data.TagModelItemCallback
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

class TagsDialog(
    private val pageFlow: Flow<PagedSource.ResultPage<Int, TagModel>>,
    private val onTagClick: (TagModel) -> Unit
) : Dialog() {
    /**
     * This scope is shared by every create call on this instance. Once it is cancelled on dismiss,
     * its Job stays cancelled, so later launches from it do not run.
     */
    private val scope =
        CoroutineScope(Dispatchers.Main + Job())

    override fun create(context: Context): android.app.Dialog {
        // Assigned once the underlying dialog is built
        var dismissListener: (() -> Unit)? = null

        val view =
            LayoutInflater.from(context).inflate(R.layout.dialog_tags, null)

        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        val emptyView = view.findViewById<EmptyFrameView>(R.id.empty_view)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            dismissListener?.invoke()
        }

        val adapter = TagsDialogAdapter {
            onTagClick(it)
            dismissListener?.invoke()
        }
        recyclerView.adapter = adapter
        recyclerView.layoutManager = FlowLayoutManager()

        emptyView.setState(EmptyFrameView.State.Loading)
        scope.launch {
            // catch only intercepts failures from upstream of it. An exception thrown inside the
            // collect block below does not switch the view to the network state.
            pageFlow.catch {
                emptyView.setState(EmptyFrameView.State.Network)
            }.collect { data ->
                adapter.submitData(data)
                emptyView.setState(EmptyFrameView.State.List)
                // The empty frame stays visible only when the adapter reports zero items after a
                // submit. An empty page therefore leaves the list-state frame showing over the
                // recycler.
                emptyView.visibility = if (adapter.itemCount == 0)
                    View.VISIBLE else View.GONE
            }
        }

        return BaseBottomSheetDialog.Builder(context).view(view).closable(true)
            .dialog {
                // Both the toolbar navigation and the tag clicks reach hide() through this
                // nullable holder.
                dismissListener = { hide() }
                setOnDismissListener {
                    scope.coroutineContext.cancel()
                }
            }.fullscreen(true)
            .behavior {
                isDraggable = false
            }.build()
    }

    class TagsDialogAdapter(
        private val onTagClick: (TagModel) -> Unit
    ) : PagedAdapter<Int, TagModel, TagsDialogAdapter.TagHolder>(TagModelItemCallback()) {
        override fun onBindViewHolder(holder: TagHolder, position: Int) {
            getItem(position)?.let {
                holder.bind(it)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
            return TagHolder(
                view = LayoutInflater.from(parent.context).inflate(R.layout.item_tag, parent, false)
            ) {
                // The position is read at click time, so the tag matches the item currently bound
                // there. If getItem returns null, the callback is skipped.
                getItem(it.bindingAdapterPosition)?.let(onTagClick)
            }
        }

        class TagHolder(
            view: View,
            onClick: (TagHolder) -> Unit
        ) : RecyclerView.ViewHolder(view) {
            private val title = view.findViewById<TextView>(R.id.tags_title)

            init {
                view.setOnClickListener {
                    onClick(this)
                }
            }

            fun bind(item: TagModel) {
                title.text = item.name
            }
        }
    }
}
