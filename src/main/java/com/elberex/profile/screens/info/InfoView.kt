/*
 * Shows the profile "about you" screen as a list of widgets, plus the dialogs the presenter asks
 * for. The view owns an InfoAdapter that is built lazily from the presenter, the profile keys and
 * a minimum section count taken from configuration. bindView attaches that adapter to the list,
 * and showProfileData later pushes new widgets into it. Taps in the dialogs go back to the
 * presenter. The three validation dialogs share one alertDialog reference so that only one of them
 * is open at a time, and the group path sheet colours its text with spans and narrows itself on
 * tablets.
 */
package com.elberex.profile.screens.info

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.elberex.core.data.ProfileKeys
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.results_widget.Widget
import com.elberex.profile.R
import com.elberex.profile.screens.info.adapter.InfoAdapter
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class InfoView @Inject constructor(
    private val profileKeys: ProfileKeys,
    private val configurationManager: ConfigurationManager,
    @IsTablet private val isTablet: Boolean
) : AndroidListView<InfoPresenter, InfoAdapter>() {

    /**
     * Lazy, so the adapter and its read of presenter and configuration happen on first access,
     * which is the assignment in bindView.
     */
    private val infoAdapter: InfoAdapter by lazy {
        InfoAdapter(
            presenter = presenter,
            profileKeys = profileKeys,
            minCount = configurationManager.configuration.getMinSectionCount()
        )
    }

    private var alertDialog: AlertDialog? = null
    /**
     * False until a validation dialog has been shown once; the phone dialog and the group sheet
     * are not stored here, so they never block the validation dialogs.
     */
    private val isDialogShowing get() = if (alertDialog != null) alertDialog!!.isShowing else false

    override fun bindView(view: View?) {
        super.bindView(view)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = infoAdapter
    }

    override fun getTitle(): String {
        return context.getString(R.string.profile_about_you_text)
    }

    override fun getLayoutId(): Int = R.layout.screen_info_me

    override fun createAdapter(): InfoAdapter {
        return InfoAdapter(
            presenter = presenter,
            profileKeys = profileKeys,
            minCount = configurationManager.configuration.getMinSectionCount()
        )
    }

    /**
     * Passing a new list also resets every row's expansion flag inside InfoAdapter.
     */
    fun showProfileData(dataWidgets: List<Widget>) {
        infoAdapter.items = dataWidgets
    }

    fun showPhoneDialog(phone: String) {
        MaterialAlertDialogBuilder(context)
            .setMessage(phone)
            .setPositiveButton(com.elberex.core.R.string.common_call_button) { _, _ ->
                hideKeyboard()
                presenter.onPhoneDialogClick(phone = phone)
            }
            .setNegativeButton(com.elberex.core.R.string.common_cancel_btn, null)
            .show()
    }

    fun showToastErrorOffline() {
        Notifier.notify(
            root,
            com.elberex.core.R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    fun showEmptyEmailDialog() {
        // While any of the three validation dialogs is open, a new request is dropped instead of
        // stacking a second dialog on top.
        if (!isDialogShowing) {
            MaterialAlertDialogBuilder(context).apply {
                setTitle(com.elberex.core.R.string.profile_dialog_validate_title)
                setMessage(com.elberex.core.R.string.profile_dialog_change_email_body)
                setPositiveButton(android.R.string.ok, null)
                // show() returns the AlertDialog, which is kept so isDialogShowing can check it on
                // the next request.
                alertDialog = show()
            }
        }
    }

    fun showEmptyPhoneDialog() {
        if (!isDialogShowing) {
            MaterialAlertDialogBuilder(context).apply {
                setTitle(com.elberex.core.R.string.profile_dialog_validate_title)
                setMessage(com.elberex.core.R.string.profile_dialog_change_phone_body)
                setPositiveButton(android.R.string.ok, null)
                alertDialog = show()
            }
        }
    }

    fun showDialogChangeInfo() {
        if (!isDialogShowing) {
            MaterialAlertDialogBuilder(context).apply {
                setTitle(com.elberex.core.R.string.profile_dialog_validate_title)
                setMessage(com.elberex.core.R.string.profile_dialog_change_info_body)
                setPositiveButton(android.R.string.ok, null)
                alertDialog = show()
            }
        }
    }

    /**
     * path.first holds the outer chain and path.second the inner part; an empty second part means
     * the whole path is drawn in the secondary colour.
     */
    fun showOnGroupClickDialog(path: Pair<String, String>) {
        val dialog = BottomSheetDialog(context, com.elberex.core.R.style.BottomSheetDialogRound)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_group_path,
            root as ViewGroup, false)

        val closeBtn = dialogView.findViewById<View>(R.id.close_btn)
        val isFreeStylePath = path.second.isEmpty()
        val pathTview = dialogView.findViewById<TextView>(R.id.path)

        val simplePath = SpannableString(path.first)
        val innerPath = SpannableString(path.second)
        if(isFreeStylePath) {
            simplePath.setSpan(
                ForegroundColorSpan(ContextCompat
                    .getColor(context, com.elberex.learning_programs.R.color.secondary)),
                0,
                path.first.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            pathTview.append(simplePath)
        } else {
            // Dim the path separators
            simplePath.forEachIndexed { count, c ->
                if(c == '/') {
                    // Each separator gets its own one-character span, so for "A/B/" the spans
                    // cover ranges 1..2 and 3..4.
                    simplePath.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(context,
                            com.elberex.learning_programs.R.color.blackTransparent50)),
                        count,
                        count + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            // The inner part uses the same secondary colour as a free-style path, so it stands out
            // after the dimmed outer chain.
            innerPath.setSpan(
                ForegroundColorSpan(ContextCompat
                    .getColor(context, com.elberex.learning_programs.R.color.secondary)),
                0,
                path.second.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            pathTview.append(simplePath)
            pathTview.append(innerPath)
        }

        dialog.setContentView(dialogView)
        // dialogView has the sheet container as its parent only after setContentView, so this
        // lookup must come after that call.
        val behavior =
            BottomSheetBehavior.from(dialogView.parent as View)

        dialog.setOnShowListener {
            // The height is only known once the sheet is laid out at show time; using it as the
            // peek height opens the sheet with all of its content visible.
            behavior.peekHeight = dialogView.height
        }

        closeBtn?.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

        if (isTablet) {
            // On tablets the width is capped to a fixed dimension while the height stays at match
            // parent; this is done after show() on the dialog's window.
            dialog.window?.setLayout(
                dialog.context.resources.getDimension(com.elberex.core.R.dimen.tablet_small_dialog_width)
                    .toInt(), ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }
}
