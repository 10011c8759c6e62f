/*
 * Android view for a paged rewards screen. It inflates a layout with a floating action button and
 * shimmer, sends button clicks to the presenter, and picks the title from the presenter's
 * arguments. The presenter drives it through methods that show or hide the button and switch
 * between the placeholder and the list. The progress hooks inherited from InfinityPagerView reuse
 * that switch, so the placeholder shows while loading.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import android.view.View
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier
import javax.inject.Inject

class RewardsInfinityAndroidView @Inject constructor() :
    InfinityPagerView<RewardsInfinityPresenter>() {

    private val screenList: View by bind(R.id.screen_list)
    private val listPlaceholder: View by bind(R.id.list_placeholder)

    override fun updateToolbar() {

    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    override fun getLayoutId(): Int = R.layout.screen_pager_with_fab_and_shimmer

    override fun bindView(view: View) {
        super.bindView(view)
        // The listener is set once when the view is bound; hideFab and showFab change only
        // visibility, so the listener stays attached.
        view.findViewById<View>(R.id.actions).setOnClickListener {
            presenter.onFabClick()
        }
    }

    override fun getTitle(): String {
        // 1 = award selection, 2 = warning selection
        return when (presenter.arguments.details) {
            // A details value of 1 gives the award title and 2 the warning title; any other value
            // falls back to the badges title.
            1 -> context.getString(R.string.myteam_to_award_text)
            2 -> context.getString(R.string.myteam_to_warn_text)
            else -> context.getString(R.string.myteam_badges_title_text)
        }
    }

    fun hideFab() {
        root.findViewById<View>(R.id.actions).visibility = View.GONE
    }

    fun showFab() {
        root.findViewById<View>(R.id.actions).visibility = View.VISIBLE
    }


    fun showPlaceholder() {
        listPlaceholder.visibility = View.VISIBLE
        screenList.visibility = View.GONE
    }

    fun hidePlaceholder() {
        listPlaceholder.visibility = View.GONE
        screenList.visibility = View.VISIBLE
    }

    /**
     * Progress fading is mapped onto the placeholder toggle, so loading hides the list instead of
     * animating.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }
}
