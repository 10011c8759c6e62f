/*
 * Drives the password verification screen: it inflates the verification layout, renders the
 * presenter's ComponentData list through a VerificationAdapter, and forwards toolbar navigation
 * and send-button clicks to the presenter. The presenter calls back into it to replace or refresh
 * items, update the progress bar, toggle the send button and show messages. It listens for
 * keyboard visibility on the host activity, holding one registration that follows the root's
 * attachment to the window. Phones are held in portrait, while tablets may rotate.
 */
package com.elberex.authorization.screens.verification.password

import android.view.View

import androidx.appcompat.widget.Toolbar

import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.gone
import com.elberex.core.services.Notifier
import com.elberex.core.string
import com.elberex.core.view.DrawableProgressView
import com.elberex.core.view.ElberexButtonView
import com.elberex.core.visible
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.view.ToolbarController

import javax.inject.Inject

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class PasswordView @Inject constructor(@IsTablet val isTablet: Boolean) : AndroidListView<PasswordPresenter, VerificationAdapter>(),
    KeyboardVisibilityEventListener {

    /**
     * Each view is looked up on first use and then cached, so every reference stays tied to the
     * root it was first read from.
     */
    private val progressBar by lazy { root.findViewById<DrawableProgressView>(R.id.progress_bar) }
    private val sendBtn by lazy { root.findViewById<ElberexButtonView>(R.id.send_btn) }
    private val toolBar by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val version by lazy { root.findViewById<View>(R.id.version) }
    /**
     * Fetched eagerly when the view is constructed, not lazily like the views above.
     */
    private val toolbarController = BaseApp.getApplication().assembly.getInstance(ToolbarController::class.java)

    /**
     * Phones (isTablet false) are forced to portrait, while tablets keep free rotation.
     */
    override fun isForcePortrait(): Boolean = !isTablet

    override fun getLayoutId(): Int = R.layout.screen_verification

    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun bindView(view: View) {
        super.bindView(view)
        root.isFocusableInTouchMode = true
        toolBar.setNavigationOnClickListener { presenter.back() }
        sendBtn.setOnClickListener { presenter.onSendBtnClick() }
        // The toolbar's back arrow is shown as a close icon, but it still calls presenter.back().
        toolbarController.setBackIconToClose()
        sendBtn.text = context.string(R.string.auth_info_user_next_button)
        // Drop any previous registration before registering again
        keyboardVisibilityEventListener?.unregister()
        // The registration is tied to the activity, so it is kept here, dropped while the root is
        // detached from the window and made again when it is attached.
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
        // The null check stops the first attach from registering a second time on top of the
        // registration made just above.
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (keyboardVisibilityEventListener == null) {
                    keyboardVisibilityEventListener =
                        KeyboardVisibilityEvent.registerEventListener(activity, this@PasswordView)
                }
            }

            // Nulling the field lets the next attach register again.
            override fun onViewDetachedFromWindow(v: View) {
                keyboardVisibilityEventListener?.unregister()
                keyboardVisibilityEventListener = null
            }
        })
    }

    /**
     * The text may be null, and it is passed to Notifier unchanged.
     */
    fun showToast(text: String?) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun createAdapter()
            : VerificationAdapter =
        VerificationAdapter(presenter)

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    private fun showSendBtn() {
        sendBtn.visible()
    }

    private fun hideSendBtn() {
        sendBtn.gone()
    }

    /**
     * The maximum is set first, so the new progress is applied against the new maximum rather than
     * the old one, for example when going from 2 of 2 to 3 of 5.
     */
    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.setMax(maxProgress)
        progressBar.setProgress(progress)
    }

    /**
     * The keyboard is closed before the base class handles hiding the screen.
     */
    override fun hided() {
        hideKeyboard()
        super.hided()
    }

    /**
     * Only this item is redrawn, and the rest of the list is kept.
     */
    fun refreshComponent(item: ComponentData) {
        adapter.notifyItemChanged(item)
    }

    // On tablets the send button is hidden while the keyboard is open
    override fun onVisibilityChanged(isOpen: Boolean) {
        // On phones keyboard events are ignored, and the button keeps its current visibility.
        if (isTablet) {
            if (isOpen) {
                hideSendBtn()
            } else {
                showSendBtn()
            }
        }
    }
}
