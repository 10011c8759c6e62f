/*
 * Shows the details of a task from history. A scroll view holds header blocks (status, reviewer,
 * comment, points, send label and a repeat button) above a list of field components. The presenter
 * fills the list with setData and fills each header block through its own setter. The list's empty
 * and non-empty callbacks hide or show the whole scroll view. Two scroll methods move the scroll
 * view to a part of a bound list item.
 */
package com.elberex.tasks.screens.history_task_detalization

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.ExpandableTextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsDetailsAdapter
import com.elberex.tasks.screens.history_task_detalization.adapter.FieldsItemDecoration

class HistoryTaskDetailsView : AndroidListView<HistoryTaskDetailsPresenter, FieldsDetailsAdapter>() {

    private var isExpandedComponent = false
    /**
     * Read once from the application assembly, using the IsTablet name. It is passed to the
     * adapter and decides whether list dividers are added.
     */
    private val isTablet: Boolean = BaseApp.getApplication().assembly.getNamedInstance(java.lang.Boolean::class.java, IsTablet::class.java).booleanValue()

    private val againButton: ElberexButtonView by bind(R.id.complete_again_button)
    private val reviewerContainer: View by bind(R.id.reviewer_layout)
    private val reviewerName by bind<TextView>(R.id.reviewer_name)
    private val reviewerData by bind<TextView>(R.id.reviewer_data)
    private val statusText by bind<TextView>(R.id.status_text)
    private val indicator by bind<IndicatorComponentView>(R.id.indicator)
    private val commentContainer: View by bind(R.id.comment_layout)
    private val commentTextView by bind<ExpandableTextView>(R.id.comment_text)
    private val btnReadFull by bind<TextView>(R.id.expand_button)
    private val points by bind<StatusTextView>(R.id.points)
    private val content: NestedScrollView by bind(R.id.scroll)
    private val sendLabel: TextView by bind(R.id.send_label)

    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * The adapter gets the presenter along with the tablet flag, so it can pass item actions back
     * to the presenter.
     */
    override fun createAdapter(): FieldsDetailsAdapter = FieldsDetailsAdapter(presenter, isTablet)

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_tasks_empty_nothing_here

    override fun getLayoutId(): Int = R.layout.screen_answers_detalization

    override fun bindView(view: View) {
        super.bindView(view)

        againButton.setOnClickListener {
            presenter.onAgainClick()
        }

        // Dividers are added only on phones. On tablets the list is left undecorated.
        if (!isTablet) {
            list.addItemDecoration(FieldsItemDecoration(context, R.drawable.decorator_list_divider_left_right_padding))
        }

        // The reviewer and comment blocks start hidden. Only setReviewers and setComment make them
        // visible.
        reviewerContainer.gone()
        commentContainer.gone()

        commentTextView.setOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(textView: TextView?, isExpanded: Boolean) {
                if (isExpanded) {
                    btnReadFull.text = context.getString(R.string.common_roll_up_button)
                } else {
                    btnReadFull.text = context.getString(R.string.common_review_read_full_button)
                    // Collapsing returns the scroll content to its top, so the view does not stay
                    // scrolled into space the expanded text no longer takes.
                    content.scrollTo(0, 0)
                }
            }
        })
    }

    override fun isSwipeEnabled(): Boolean = false

    fun showNoInternetConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun setData(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun showAgainButton() {
        againButton.visibility = View.VISIBLE
    }

    fun hideAgainButton() {
        againButton.visibility = View.GONE
    }

    override fun onEmpty() {
        super.onEmpty()
        // This hides the scroll view that wraps both the header blocks and the list, so the empty
        // layout is shown on its own.
        content.visibility = View.GONE
        emptyStateListener?.onStateChanged(true)
    }

    fun setStatus(status: String) {
        // Unknown statuses get empty text. For example, "checking" shows the under-check text.
        val completedStaticStatus = when (status) {
            "completed" -> context.string(R.string.common_accepted_status_text)
            "failed" -> context.string(R.string.common_declined_status_text)
            "rejected" -> context.string(R.string.common_needs_improvement_status_text)
            "checking" -> context.string(R.string.common_under_check_text)
            else -> ""
        }
        statusText.text = completedStaticStatus

        // An unknown status still gets the COMPLETED indicator, even though its text is blank.
        // "rejected" maps to CHANGED.
        val indicatorStatus = when (status) {
            "completed" -> IndicatorComponentView.Status.COMPLETED
            "failed" -> IndicatorComponentView.Status.FAILED
            "rejected" -> IndicatorComponentView.Status.CHANGED
            "checking" -> IndicatorComponentView.Status.CHECKING
            else -> IndicatorComponentView.Status.COMPLETED
        }
        indicator.setStatus(indicatorStatus)
    }

    fun hideContent() {
        // This hides the whole root. By contrast, onEmpty hides only the scroll content.
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        content.visibility = View.VISIBLE
        emptyStateListener?.onStateChanged(false)
    }

    fun openBrowser(description: String?) {
        // The description is parsed as a URI and offered to any app that handles ACTION_VIEW for
        // it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(description))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app can open this file type.
        }
    }

    fun setReviewers(reviewersList: List<ComponentData>?, date: String?) {
        // The name comes from the TitleComponent of the first reviewer only. An empty or null list
        // gives a null name.
        val name = (reviewersList
                ?.firstOrNull()
                ?.data
                ?.get(TitleComponent::class.java) as? TitleComponent)
                ?.title
        val data = date

        // The block is shown only when both a name and a date exist. Otherwise it stays hidden,
        // for example when the date is null.
        if (name != null && data != null) {
            reviewerContainer.visible()
            reviewerName.text = name
            reviewerData.text = data
        } else {
            reviewerContainer.gone()
        }
    }

    fun setComment(comment: String) {
        commentContainer.visible()
        // The comment is rendered as markdown into the expandable view, whose listener switches
        // the read-full and roll-up button text.
        commentTextView.toMarkDown(comment)
    }

    fun scrollToAnswer(position: Int) {
        // Nothing happens unless the item at this position currently has a bound view holder.
        list.findViewHolderForAdapterPosition(position)?.let {
            val commentList = it.itemView.findViewById<View>(R.id.comments_list)
            // The offset inside the scroll view adds the item's top within the list, the list's
            // top within the content, and the comments list's top within the item. For example,
            // 300 + 500 + 40 scrolls to 840.
            content.scrollTo(0, it.itemView.top + list.top + commentList.top)
        }
    }

    fun scrollToUserComment(position: Int) {
        list.findViewHolderForAdapterPosition(position)?.let {
            val commentList = it.itemView.findViewById<View>(R.id.user_comment_container)
            // This uses the same offset sum as scrollToAnswer, but targets the user comment
            // container inside the item.
            content.scrollTo(0, it.itemView.top + list.top + commentList.top)
        }
    }

    fun setPoints(count: Int, earned: Boolean) {

        // The count picks the plural form and is also formatted into the text, so a count of 1
        // takes the singular form.
        points.text = context.resources.getQuantityString(R.plurals.common_point_number_text, count, count)
        // Earned points get the success style and unearned points the assigned style. Either way
        // the view is made visible.
        if (earned) {
            points.setStatus(StatusMaterial.SUCCESS)
        } else {
            points.setStatus(StatusMaterial.ASSIGNED)
        }
        points.visibility = View.VISIBLE
    }

    fun hidePoints() {
        points.visibility = View.GONE
    }


    fun setSendLabelText(text: String?) {
        // A null text falls back to the default sent label.
        sendLabel.text = text ?: context.getString(R.string.tasks_sent_text)
    }

}
