/*
 * Android list screen for login that forwards user actions to its presenter and exposes methods
 * the presenter calls to change the UI. Views are bound by delegates to layout ids. bindView wires
 * the registration button, the toolbar navigation and the language menu item to presenter
 * callbacks. It then posts an update of the back button. Dialogs, toasts, biometric prompts and
 * the cookie reset are all triggered from presenter calls, and user choices come back through
 * callbacks or presenter methods.
 */
package com.elberex.authorization.screens.login

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.elberex.authorization.R
import com.elberex.common_utils.notification.Dialog
import com.elberex.core.bind
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.dialogs.SelectInterfaceLocaleDialog
import com.elberex.core.flag
import com.elberex.core.gone
import com.elberex.core.screens.biometric.requestBiometric
import com.elberex.core.services.LocaleModel
import com.elberex.core.services.Notifier
import com.elberex.core.showWithCustomizeButtons
import com.elberex.core.string
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.visible
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.list.AndroidListView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * UI экрана авторизации.
 * */
abstract class CommonLoginView : AndroidListView<CommonLoginPresenter, ComponentAdapter>() {

    override fun getLayoutId(): Int = R.layout.screen_frame_login

    /**
     * Portrait is forced only when isTablet is false.
     */
    override fun isForcePortrait() = !isTablet
    private val registration by bind<View>(R.id.registration)
    private val toolbar by bind<ElberexToolbar>(R.id.toolbar)
    /**
     * Resolved on first read through a closure built with the IsTablet annotation class.
     */
    private val isTablet: Boolean by lazy(CommonLoginViewSpecialInlinedLazyInjectClosure(IsTablet::class.java))
    /**
     * The lookup is cached on first read, so that read has to come after inflateMenu in bindView.
     */
    private val languageMenuItem by lazy { toolbar.menu.findItem(R.id.language) }

    override fun bindView(view: View?) {
        super.bindView(view)

        registration.setOnClickListener {
            presenter.onRegistrationClick()
        }

        toolbar.apply {
            inflateMenu(R.menu.login_menu)
            setNavigationOnClickListener { presenter.back() }
        }

        // If the item has no actionView, no listener is attached and the presenter is never told
        // about language clicks.
        languageMenuItem.actionView?.setOnClickListener {
            presenter.onSelectLanguageClick()
        }

        // Posted to the view's queue, so updateBackButton runs after bindView has returned, not
        // during it.
        view?.post { presenter.updateBackButton() }
    }

    fun showToast(text: String?) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    open fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    /**
     * Показывает кнопку регистрации на портале.
     * */
    fun showRegistrationButton(name: String?, description: String?) {
        // Both TextViews are found inside the registration view on each call; a null name or
        // description leaves that line empty.
        registration.findViewById<TextView>(R.id.title).text = name
        registration.findViewById<TextView>(R.id.description).text = description
        registration.visible()
    }

    /**
     * Прячет кнопку регистрации
     * */
    fun hideRegistrationButton() {
        registration.gone()
    }

    /**
     * Показывает кнопку назад в левом верхнем углу
     * */
    fun showBackButton() {
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.ic_arrow_back))
        // This listener makes a tap anywhere on the toolbar call back, in addition to the
        // navigation listener set in bindView.
        toolbar.setOnClickListener {
            presenter.back()
        }
    }

    /**
     * Прячет кнопку назад в левом верхнем углу
     * */
    fun hideBackButton() {
        // The icon is removed together with the toolbar click listener set in showBackButton.
        toolbar.navigationIcon = null
        toolbar.setOnClickListener(null)
    }

    /**Отображает ошибку при попытке подключения к серверу*/
    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**Отображает диалог с ошибкой настроек сервера.*/
    fun showSettingsError() {
        // Shows the message with a single OK button that only dismisses the dialog.
        MaterialAlertDialogBuilder(context).run {
            setMessage(R.string.auth_alert_msg_if_old_backend)
            setPositiveButton(android.R.string.ok, null)
            show()
        }
    }

    fun showWarningDeletingStatistics(currentDomain: String, oldDomain: String, command: () -> Unit) {
        // command runs only from the positive button; the negative button just closes the dialog.
        MaterialAlertDialogBuilder(activity).run {
            setMessage(this@CommonLoginView.context.string(R.string.auth_signing_in_new_portal_will_delete_current_data_hint, currentDomain, oldDomain))
            setPositiveButton(R.string.common_delete_content_yes_alert_button) { _, _ -> command() }
            setNegativeButton(R.string.common_cancel_button) { _, _ -> }
            showWithCustomizeButtons(R.color.wrong).show()
        }
    }

    override fun hided() {
        super.hided()

        // Runs after the base class has handled hiding the screen.
        hideKeyboard()
    }

    fun showBiometricAuth(callback: (Boolean) -> Unit) {
        // The prompt is requested only while the screen is in STATE_SHOWED; in any other state the
        // callback is never called.
        if (screen.state != Screen.ScreenState.STATE_SHOWED) return
        requestBiometric(activity, CommonLoginViewShowBiometricAuthClosure(callback))
    }

    fun showSelectInterfaceLangDialog(locales: List<LocaleModel>, callback: (LocaleModel) -> Unit) {
        SelectInterfaceLocaleDialog(context = context, locales = locales, callback = callback).show()
    }

    fun setInterfaceLanguage(locale: LocaleModel) {
        // The text shown is the flag value of the wrapped locale. Nothing changes if the
        // actionView or language_text view is missing.
        languageMenuItem.actionView?.findViewById<TextView?>(R.id.language_text)?.text = locale.locale.flag
    }

    fun clearCache() {
        android.webkit.CookieManager.getInstance().run {
            // Removes WebView session cookies without a completion callback; flush then writes the
            // cookie store to storage.
            removeSessionCookies(null)
            flush()
        }
    }

    fun showDialog(dialog: Dialog) {
        // create may return null, in which case nothing is shown.
        dialog.create(context)?.show()
    }
}
