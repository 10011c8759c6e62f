/*
 * Reports one content item through the view's presenter, then has the presenter re-check the
 * adapter's current items and redraws the whole list.
 */
package com.elberex.core.screens.comments

internal class CommentsViewShowComplainDialogClosure1x1(
    private val view: CommentsView,
    private val contentId: Int
) : () -> Unit {
    override fun invoke() {
        view.presenter.complainContent(contentId)

        val presenter = view.presenter
        presenter.validateComplainContent(view.adapter.getItemList())
        view.adapter.notifyDataSetChanged()
    }
}
