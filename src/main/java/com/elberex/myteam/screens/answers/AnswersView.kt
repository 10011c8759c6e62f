/*
 * Screen view for a list of answers grouped by category, with a summary header of attempts,
 * percent and pass/fail status, material title, image, deadline and last-active date. The
 * presenter fills the header through the setters, passes items through setItems, and decides when
 * the floating action button is shown. The button's clicks go back to presenter.onFabClick.
 * Progress hooks swap the list for a placeholder, except during a swipe refresh. The adapter turns
 * each group into a category row followed by its items.
 */
package com.elberex.myteam.screens.answers

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.color
import com.elberex.core.quantityString
import com.elberex.core.setImage
import com.elberex.core.string
import com.elberex.core.toModel
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.myteam.R
import com.elberex.myteam.screens.answers.adapter.AnswersAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class AnswersView() :
  AndroidListView<AnswersPresenter, AnswersAdapter>() {

  private val actions: FloatingActionButton by bind(R.id.actions)

  private val listPlaceholder: View by bind(R.id.list_placeholder)

  private val leftCount: TextView by bind(R.id.left_count)
  private val leftLabel: TextView by bind(R.id.left_text)
  private val rightCount: TextView by bind(R.id.right_count)
  private val rightLabel: TextView by bind(R.id.right_text)

  private val materialTitle: TextView by bind(R.id.title)

  private val imageView: ImageView by bind(R.id.image)

  private val deadline: TextView by bind(R.id.deadline)

  private val lastActive: TextView by bind(R.id.last_active_date)

  override fun bindView(view: View) {
    super.bindView(view)
    recyclerView.itemAnimator = null
    // Category rows start a new shadowed group
    recyclerView.addItemDecoration(ElberexGroupShadowDecorator(context) { _, position ->
      adapter.getItemViewType(position) == AnswersAdapter.CATEGORY
    })
    // The button only reports the click; the presenter controls its visibility through
    // showRewardButton and hideRewardButton.
    actions.setOnClickListener {
      presenter.onFabClick()
    }
  }

  fun showRewardButton() {
    actions.show()
  }

  fun hideRewardButton() {
    actions.hide()
  }

  override fun getEmptyViewLayoutId() = R.layout.screen_select_material

  override fun getLayoutId() = R.layout.screen_answers_list

  override fun createAdapter() = AnswersAdapter()

  fun showErrorToast() {
    Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
  }

  fun showPlaceholder() {
    // The bySwipe guard means a swipe-triggered load leaves both views as they are, so the refresh
    // layout is never hidden during a swipe.
    if (!bySwipe) {
      listPlaceholder.visibility = View.VISIBLE
      refreshLayout?.visibility = View.GONE
    }
  }

  fun hidePlaceholder() {
    if (!bySwipe) {
      listPlaceholder.visibility = View.GONE
      refreshLayout?.visibility = View.VISIBLE
    }
  }

  /**
   * Progress is shown through the placeholder, so the bySwipe rule in showPlaceholder also applies
   * to progress.
   */
  override fun fadeInProgress() {
    showPlaceholder()
  }

  override fun fadeOutProgress() {
    hidePlaceholder()
  }

  override fun getMinCount() = 1

  override fun useFixedSize() = true

  fun setItems(items: List<ComponentData>) {
    adapter.setItems(items)
  }

  /**
   * The count shows taken over allowed, so 2 and 3 give "2/3". The plural form is chosen by
   * maxTurns rather than userTurns, so with maxTurns 1 the singular label is used even at "0/1".
   */
  fun setAttempts(userTurns: Int, maxTurns: Int) {
    rightCount.text = "$userTurns/$maxTurns"
    rightLabel.text = context.quantityString(
      R.plurals.common_attempt_without_number_text,
      maxTurns
    )
  }

  fun setMaterialName(it: String) {
    materialTitle.text = it
  }

  fun setPercentPassed(percent: Int) {
    // No clamping or rounding is done here, so 120 is shown as "120%".
    leftCount.text = "$percent%"
  }

  /**
   * setPassed and setFailed overwrite the same label and color, so whichever is called last
   * decides the status shown.
   */
  fun setPassed() {
    leftLabel.text = context.string(R.string.myteam_passed_course_status_text)
    leftLabel.setTextColor(context.color(R.color.correct))
  }

  fun setFailed() {
    leftLabel.text = context.string(R.string.myteam_failed_course_status_text)
    leftLabel.setTextColor(context.color(R.color.wrong))
  }

  /**
   * The image view is made visible here and by setImagePlaceholder, and this class never hides it
   * again.
   */
  fun setImage(image: Image) {
    imageView.setImage(image.toModel())
    imageView.visibility = View.VISIBLE
  }

  fun setImagePlaceholder(res: Int) {
    imageView.setImage(null, res)
    imageView.visibility = View.VISIBLE
  }

  /**
   * The deadline and last-active fields are only revealed when set, and nothing in this class
   * hides them again.
   */
  fun setDeadline(date: CharSequence) {
    deadline.text = date
    deadline.visibility = View.VISIBLE
  }

  fun setLastActive(date: String) {
    lastActive.text = date
    lastActive.visibility = View.VISIBLE
  }

}
