/*
 * Renders the survey answers list. The presenter pushes header and answer data through this view
 * into the adapter, and toggles the placeholder, list, empty view and floating button. Clicks on
 * the button and on toolbar navigation go back to the presenter. Progress reported by the base
 * list view is shown as the placeholder, which swaps places with the screen list unless the
 * inherited bySwipe flag is set.
 */
package com.elberex.myteam.screens.answers_survey

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexToolbar
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

class SurveyAnswersView : ElberexListView<SurveyAnswersPresenter, SurveyAnswersAdapter>() {

    private val actions: FloatingActionButton by bind(R.id.actions)
    private val emptyLayout: LinearLayout by bind(R.id.empty_view)
    private val listItems: RecyclerView by bind(R.id.list)
    private val screenList: View by bind(R.id.screen_list)
    private val listPlaceholder: View by bind(R.id.list_placeholder)
    private val toolbar: ElberexToolbar by bind(R.id.toolbar)

    override fun getLayoutId() =
        R.layout.screen_answers_survey_list

    override fun bindView(view: View) {
        super.bindView(view)
        // The recycler view is made to wrap its content height. The params are assigned back
        // because only changing the object would not request a new layout.
        recyclerView.layoutParams.also { layoutParams ->
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            recyclerView.layoutParams = layoutParams
        }
        // This floating button is the reward action that showRewardAction and hideRewardAction
        // toggle.
        actions.setOnClickListener { presenter.onFabClick() }
        toolbar.setNavigationOnClickListener { presenter.onExitBtnCLick() }
    }

    override fun setTitle(title: String?) {
        super.setTitle(title)
        // orEmpty turns a null title into an empty toolbar title, since the toolbar title cannot
        // be null.
        toolbar.title = title.orEmpty()
    }

    override fun createAdapter() = SurveyAnswersAdapter(presenter)

    /**
     * The header and the answers are handed to the adapter separately, so the presenter can send
     * either one without touching the other.
     */
    fun showAnswers(questions: List<ComponentData>) {
        adapter.showAnswers(questions)
    }

    fun showErrorCode() {
        // Both error paths show a long notification anchored on root and leave the current list
        // untouched.
        Notifier.notify(root, R.string.common_internal_server_error_alert_text, Notifier.Length.LONG)
    }

    fun showHeader(headerComponentData: ComponentData) {
        adapter.showHeader(headerComponentData)
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun clearView() {
        adapter.clearItems()
    }

    fun hideEmptyView() {
        emptyLayout.visibility = View.GONE
    }

    fun showList() {
        listItems.visibility = View.VISIBLE
    }

    // A swipe refresh shows its own indicator, so the placeholder is left alone then
    fun showPlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.VISIBLE
            screenList.visibility = View.GONE
        }
    }

    fun hidePlaceholder() {
        if (!bySwipe) {
            listPlaceholder.visibility = View.GONE
            screenList.visibility = View.VISIBLE
        }
    }

    /**
     * Base-class progress is routed to the placeholder, so a swipe-triggered load does not hide
     * the list.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }

    fun showRewardAction() {
        actions.show()
    }

    fun hideRewardAction() {
        actions.hide()
    }
}
