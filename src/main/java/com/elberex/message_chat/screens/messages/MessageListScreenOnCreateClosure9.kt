/*
 * Callback that switches between the empty view and the list, based on the adapter's current item
 * count.
 */
package com.elberex.message_chat.screens.messages

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.views.EmptyFrameView

internal class MessageListScreenOnCreateClosure9(
    private val emptyView: EmptyFrameView,
    private val itemsAdapter: MessageListAdapter,
    private val list: RecyclerView,
) : (Int) -> Unit {

    override fun invoke(count: Int) {
        // The count argument is ignored. Only itemCount decides, so zero items shows the empty
        // view.
        emptyView.visibility = if (itemsAdapter.itemCount == 0) View.VISIBLE else View.GONE
        // This value comes from the empty view, so exactly one of the two views is visible.
        list.visibility = if (emptyView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }
}
