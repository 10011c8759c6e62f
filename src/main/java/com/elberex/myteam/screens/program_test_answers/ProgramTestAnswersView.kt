/*
 * Renders the program test answers screen. bindView attaches the question list to an adapter,
 * sends button clicks to the presenter's reward action, and turns off swipe refresh, so the sync
 * menu item is the only way to refresh. The other methods are called by the presenter to fill the
 * header. The left block shows progress and status, the center block shows either time or an
 * image, and the right block shows attempts.
 */
package com.elberex.myteam.screens.program_test_answers

import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.setImage
import com.elberex.core.string
import com.elberex.core.toModel
import com.elberex.myteam.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class ProgramTestAnswersView : BaseDetailsView<ProgramTestAnswersPresenter>() {

    private val titleView by bind<TextView>(R.id.title)
    private val actions  by bind<FloatingActionButton>(R.id.actions)

    private val leftCount by bind<TextView>(R.id.left_count)
    private val leftText by bind<TextView>(R.id.left_text)

    private val imageView by bind<ImageView>(R.id.image)
    private val centerCount by bind<TextView>(R.id.center_count)

    private val rightCount by bind<TextView>(R.id.right_count)
    private val rightText by bind<TextView>(R.id.right_text)

    private val centerText by bind<TextView>(R.id.center_text)
    private val deadline by bind<TextView>(R.id.deadline)
    private val lastActiveDate by bind<TextView>(R.id.last_active_date)
    private val refreshLayout by bind<SwipyRefreshLayout>(R.id.swipe_layout)

    /**
     * Assigned only in bindView. Calling setData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: ProgramTestAnswersAdapter

    override fun bindView(view: View) {
        adapter = ProgramTestAnswersAdapter()

        // Inside this block, adapter and context resolve to the RecyclerView's own members, so the
        // view's fields are reached through the qualified this.
        with(view.findViewById<RecyclerView>(R.id.list)) {
            adapter = this@ProgramTestAnswersView.adapter
            layoutManager = LinearLayoutManager(this@ProgramTestAnswersView.context)
        }

        actions.setOnClickListener { presenter.onAssignRewardClick() }
        // Pull to refresh is switched off, so refreshing goes only through the sync menu item.
        refreshLayout.isEnabled = false
    }

    override fun getLayoutId() = R.layout.program_details

    override fun getPlaceHolderLayoutId() = R.layout.skeleton_material

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // Any other item, or a null item, is handled by the base view.
        if (menuItem != null && menuItem.itemId == R.id.sync) {
            presenter.onRefreshClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    fun setTitleHeader(title: String) {
        titleView.text = title
    }

    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)
    }

    fun showProgress(progress: String) {
        leftCount.text = progress
    }

    /**
     * Colors the progress count and label with the wrong color, sets the failed label, and hides
     * the deadline line.
     */
    fun showProgressFailed() {
        ContextCompat.getColor(context, R.color.wrong).let {
            leftCount.setTextColor(it)
            leftText.setTextColor(it)
        }
        leftText.text = string(context, R.string.myteam_failed_course_status_text)
        deadline.visibility = View.GONE
    }

    /**
     * Uses the same color and label as the failed state, but shows the deadline line with the
     * in-progress text.
     */
    fun showProgressInProgress() {
        ContextCompat.getColor(context, R.color.wrong).let {
            leftCount.setTextColor(it)
            leftText.setTextColor(it)
        }
        leftText.text = string(context, R.string.myteam_failed_course_status_text)
        deadline.visibility = View.VISIBLE
        deadline.text = context.getString(R.string.common_in_progress_status_text)
    }

    /**
     * Colors the count and label with the correct color, sets the passed label, and hides the
     * deadline line.
     */
    fun showProgressSuccess() {
        ContextCompat.getColor(context, R.color.correct).let {
            leftCount.setTextColor(it)
            leftText.setTextColor(it)
        }
        leftText.text = string(context, R.string.myteam_passed_course_status_text)
        deadline.visibility = View.GONE
    }

    fun setImage(image: Image) {
        // Loads the image through the shared setImage extension, passing the stub material
        // drawable as its fallback.
        imageView.setImage(image.toModel(), R.drawable.ic_stub_material_component)
        imageView.visibility = View.VISIBLE
    }

    fun setAttempts(attempts: String, attemptsText: String) {
        rightCount.text = attempts
        rightText.text = attemptsText
    }

    /**
     * setTime and setImage each change the image's visibility, so whichever the presenter calls
     * last decides the center block. The presenter calls exactly one of them per header.
     */
    fun setTime(time: String) {
        centerCount.text = time
        centerCount.visibility = View.VISIBLE
        centerText.text = context.getString(R.string.myteam_time_text)
        centerText.visibility = View.VISIBLE

        imageView.visibility = View.GONE
    }

    /**
     * The date stays hidden until this is called, and the presenter calls it only with a non-empty
     * description.
     */
    fun showDate(date: String) {
        lastActiveDate.text = date
        lastActiveDate.visibility = View.VISIBLE
    }

    fun showFab() {
        actions.show()
    }

    fun hideFab() {
        actions.hide()
    }

    /**
     * Shows a long notice on the root view that the material is inaccessible or deleted.
     */
    fun showMaterialNotAvailable() {
        Notifier.notify(root, R.string.common_material_inaccessible_or_deleted_error, Notifier.Length.LONG)
    }
}
