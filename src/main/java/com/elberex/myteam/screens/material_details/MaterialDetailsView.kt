/*
 * Shows the screen for one material: a header with title, image, deadline, last-active date and
 * two counters, above a list of component rows. The presenter fills the header through the setters
 * and the list through setData. The adapter is built with the configured minimum section count and
 * the presenter as its click listener. showPlaceholder and hidePlaceholder switch between the
 * details block and a placeholder, and the notify methods show long messages anchored to root.
 */
package com.elberex.myteam.screens.material_details

import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView

import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.quantityString
import com.elberex.core.setImage
import com.elberex.core.string
import com.elberex.core.toModel
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.material_list.ExpandableMaterialsComponentAdapter
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.AndroidListView

class MaterialDetailsView : AndroidListView<MaterialDetailsPresenter, ExpandableMaterialsComponentAdapter>(){

    override fun bindView(view: View) {
        super.bindView(view)
        // The decorator gets a predicate that is true only where the adapter reports view type 1
        // for the given parent position; the first lambda argument is ignored.
        recyclerView.addItemDecoration(
            ElberexGroupShadowDecorator(context = context) { _, parentPosition -> adapter.getItemViewType(parentPosition) == 1  }
        )
    }

    /**
     * Resolved from the application assembly on first use, which happens in createAdapter.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    /**
     * Header views are looked up by id through bind; materialDetails and materialPlaceholder are
     * the two blocks swapped by the placeholder methods.
     */
    private val materialDetails by bind<View>(R.id.screen_training_details)
    private val materialPlaceholder by bind<View>(R.id.material_placeholder)
    private val leftCount by bind<TextView>(R.id.left_count)
    private val leftLabel by bind<TextView>(R.id.left_text)
    private val rightCount by bind<TextView>(R.id.right_count)
    private val rightLabel by bind<TextView>(R.id.right_text)
    private val materialTitle by bind<TextView>(R.id.title)
    private val imageView by bind<ImageView>(R.id.image)
    private val deadline by bind<TextView>(R.id.deadline)
    private val lastActive by bind<TextView>(R.id.last_active_date)

    /**
     * The placeholder replaces the details only when bySwipe is false and the adapter holds no
     * items; with one or more items, or while bySwipe is true, nothing changes.
     */
    fun showPlaceholder() {
        if (!bySwipe && adapter.itemCount == 0) {
            materialPlaceholder.visibility = VISIBLE
            materialDetails.visibility = GONE
        }
    }

    /**
     * Unlike showPlaceholder this does not check the item count, so it restores the details
     * whenever bySwipe is false.
     */
    fun hidePlaceholder() {
        if (!bySwipe) {
            materialPlaceholder.visibility = GONE
            materialDetails.visibility = VISIBLE
        }
    }

    override fun getLayoutId(): Int = R.layout.screen_employee_material

    override fun getEmptyViewLayoutId(): Int = R.layout.empty_employees

    fun showConnectionError() {
        Notifier.notify(
            root = root,
            messageId = R.string.common_internet_connect_error_alert_text,
            length = Notifier.Length.LONG
        )
    }

    override fun getTitle() = context.resources.getString(R.string.myteam_material_detail_title)

    /**
     * showPlaceholder reads adapter.itemCount, so call this first if the empty check should see
     * the new rows.
     */
    fun setData(map: List<ComponentData>) {
        adapter.set(map)
    }

    /**
     * The presenter must implement OnComponentClickListener, or the cast throws ClassCastException
     * when the adapter is created; minSectionCount is read from the configuration at that moment.
     */
    override fun createAdapter() = MaterialDetailsUsersListAdapter(configurationManager.configuration.minSectionCount, presenter as OnComponentClickListener)

    /**
     * The label's plural form follows the count under the locale's plural rules, so 1 and 3 can
     * pick different words.
     */
    fun setAttempts(maxTurns: Int) {
        rightCount.text = maxTurns.toString()
        rightLabel.text = context.quantityString(R.plurals.common_attempt_without_number_text, maxTurns)
    }

    fun setMaterialName(it: String) {
        materialTitle.text = it
    }

    /**
     * setPoints and setPassedUsers both write the left counter and label, so whichever is called
     * last is the one shown.
     */
    fun setPoints(points: Int) {
        leftCount.text = points.toString()
        leftLabel.text = context.quantityString(R.plurals.common_point_without_number_text, points)
    }

    /**
     * With count 3 and max 10 the counter is formatted through common_d_from_d_text from both
     * numbers, while the plural label is chosen by count alone.
     */
    fun setPassedUsers(count: Int, max: Int) {
        leftCount.text = context.string(R.string.common_d_from_d_text, count, max)
        leftLabel.text = context.quantityString(R.plurals.myteam_passed_plural_text, count)
    }

    /**
     * Both image setters make the image visible; no method of this view hides it again.
     */
    fun setImage(image: Image) {
        imageView.setImage(image.toModel())
        imageView.visibility = VISIBLE
    }

    fun setImagePlaceholder(res: Int) {
        imageView.setImage(null, res)
        imageView.visibility = VISIBLE
    }


    /**
     * Deadline and last-active views become visible once set and are not hidden again by this
     * view.
     */
    fun setDeadline(date: CharSequence) {
        deadline.text = date
        deadline.visibility = VISIBLE
    }

    fun setLastActive(date: String) {
        lastActive.text = date
        lastActive.visibility = VISIBLE
    }

    fun showCannotShowInterviewDetailsToast() = Notifier.notify(root, R.string.myteam_survey_no_finish_alert_text, Notifier.Length.LONG)

    fun showNotShowEventDetailsMessage() {
        Notifier.notify(root, R.string.myteam_event_details_not_available_toast_text, Notifier.Length.LONG)
    }

    fun showNotShowDetailsMessage() {
        Notifier.notify(root, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)
    }

    fun showNotStartedTestToast() = Notifier.notify(root,R.string.myteam_test_no_finish_alert_text,Notifier.Length.LONG)


    override fun isSwipeEnabled() = true

}
