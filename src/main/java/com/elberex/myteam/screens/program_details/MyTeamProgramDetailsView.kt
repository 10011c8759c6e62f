/*
 * Shows the details of a learning program: a title, an image, a progress count, a description, a
 * deadline, a list of materials, an action button and pull-to-refresh. `bindView` must run before
 * `setData`, because it creates the adapter. It also hands the adapter the presenter and sends
 * button clicks and top swipes to the presenter. The presenter then fills the screen through the
 * setters. Both `onDataLoaded` and `onDataNotLoaded` clear the refresh spinner, so it stops
 * whether loading worked or failed.
 */
package com.elberex.myteam.screens.program_details

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.setImage
import com.elberex.core.toModel
import com.elberex.core.view.adapters.materials.LearningProgramMaterialsAdapter
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.services.MyTeamStringProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

class MyTeamProgramDetailsView : BaseDetailsView<MyTeamProgramDetailsPresenter>() {

    /**
     * Resolved from the application assembly when the view is constructed, not when the view is
     * bound.
     */
    private val stringProvider: MyTeamStringProvider =
            BaseApp.getApplication().assembly.getInstance(MyTeamStringProvider::class.java)
    /**
     * Looked up lazily from `getRoot()` on first access, so it must not be read before the root
     * view exists.
     */
    private val deadline: TextView by lazy { getRoot().findViewById<TextView>(R.id.deadline) }
    private val actions: FloatingActionButton by bind(R.id.actions)
    private val titleView: TextView by bind(R.id.title)
    private val imageView: ImageView by bind(R.id.image)
    private val leftCount: TextView by bind(R.id.left_count)
    private val lastActiveDate: TextView by bind(R.id.last_active_date)
    private val leftText: TextView by bind(R.id.left_text)
    private val screenList: View by bind(R.id.screen_list)
    private val refreshLayout: SwipyRefreshLayout by bind(R.id.swipe_layout)
    /**
     * Assigned only in `bindView`; calling `setData` earlier throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var adapter: LearningProgramMaterialsAdapter

    override fun getLayoutId(): Int = R.layout.screen_user_program_details

    override fun getPlaceHolderLayoutId(): Int = R.layout.skeleton_material

    override fun bindView(view: View) {
        // The adapter receives the presenter, so events from list items go to the same presenter
        // as the button and refresh events.
        adapter = LearningProgramMaterialsAdapter(presenter)
        view.findViewById<RecyclerView>(R.id.list).run {
            setAdapter(this@MyTeamProgramDetailsView.adapter)
            layoutManager = LinearLayoutManager(context)
        }
        actions.setOnClickListener {
            presenter.onAssignRewardClick()
        }
        refreshLayout.run {
            isEnabled = true
            // Refresh is only triggered by pulling down from the top; a bottom swipe does nothing.
            direction = SwipyRefreshLayoutDirection.TOP
            setOnRefreshListener {
                presenter.onRefreshClick()
            }
        }
    }

    fun setTitleHeader(title: String) {
        titleView.text = title
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun setProgress(progress: String) {
        leftCount.text = progress
        // The label comes from the string provider and is set again on every call, whatever value
        // `progress` has.
        leftText.text = this.stringProvider.getLearningProgramPassedText()
    }

    fun setImage(image: Image?) {
        // The image view is made visible even when `image` is null; a null image is passed on as a
        // null model, with the program background drawable as the second argument.
        imageView.visibility = View.VISIBLE
        imageView.setImage(image?.toModel(), R.drawable.ic_material_program_bg)
    }

    fun setDescription(description: String) {
        // An empty description hides the row with GONE, so it takes no space, instead of showing
        // blank text.
        if (description.isNotEmpty()) {
            lastActiveDate.text = description
            lastActiveDate.visibility = View.VISIBLE
        } else {
            lastActiveDate.visibility = View.GONE
        }
    }

    fun setDeadline(deadlineText: String, color: Int?) {
        deadline.text = deadlineText
        // `color` is a color resource id that `ContextCompat` resolves. When it is null the text
        // color is left unchanged, so a color set by an earlier call stays.
        color?.let {
            deadline.setTextColor(ContextCompat.getColor(getContext(), it))
        }
        deadline.visible()
    }

    fun showNotPassedTestToast() {
        Notifier.notify(
                getRoot(), R.string.myteam_test_no_finish_alert_text, Notifier.Length.LONG
        )
    }

    fun showUnavailableSeeToast() {
        Notifier.notify(
                getRoot(), R.string.myteam_material_details_unavailable_alert_text, Notifier.Length.LONG
        )
    }

    fun showFab() {
        actions.show()
    }

    fun hideFab() {
        actions.hide()
    }

    fun showMaterialUnsupportedToast() {
        Notifier.notify(
                getRoot(), R.string.common_material_details_not_available_error_text, Notifier.Length.LONG
        )
    }

    fun showMaterialNotAvailable() =
            Notifier.notify(
                    getRoot(), R.string.common_material_inaccessible_or_deleted_error, Notifier.Length.LONG
            )

    override fun onDataLoaded() {
        super.onDataLoaded()

        // Posting runs the reset on the view's message queue after the current work finishes,
        // rather than changing the spinner inside the load callback.
        refreshLayout.post {
            refreshLayout.isRefreshing = false
        }
    }

    override fun onDataNotLoaded() {
        super.onDataNotLoaded()

        refreshLayout.post {
            refreshLayout.isRefreshing = false
        }
    }
}
