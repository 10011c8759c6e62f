/*
 * Android view for the profile settings screen: it turns taps into presenter calls, and the
 * presenter pushes state back through the setters and the show/hide methods. Rows, switches and
 * labels are looked up from the layout, and click listeners are attached in bindView. The injected
 * ToolbarController gets the action bar and switches the back icon to a close icon once the screen
 * is shown. The avatar dialog starts a camera or gallery pick and hands the first picked item's
 * URI string to the presenter. The haptics row appears only when the system haptic feedback
 * setting is on.
 */
package com.elberex.profile.screens.profile_settings

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.provider.Settings
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.bind
import com.elberex.core.gone
import com.elberex.core.setImage
import com.elberex.core.string
import com.elberex.core.toBoolean
import com.elberex.core.toModel
import com.elberex.core.visible
import com.elberex.core.mediapicker.MediaPicker.Type
import com.elberex.core.mediapicker.pickMedia
import com.elberex.core.services.LocaleModel
import com.elberex.core.services.Notifier
import com.elberex.core.view.image.ElberexImageView
import com.elberex.profile.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.view.ToolbarController
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import javax.inject.Inject

/**
 * The ToolbarController comes in through constructor injection and is used only for the action bar
 * and the close icon.
 */
class ProfileSettingsView @Inject constructor(
        private val toolbarController: ToolbarController
) : AndroidView<ProfileSettingsPresenter>() {

    private val biometricSetting: LinearLayout by bind(R.id.biometric_setting)
    /**
     * Looked up in root on first access instead of through bind, and then cached by lazy.
     */
    private val biometricSwitchBtn: SwitchCompat by lazy { root.findViewById<SwitchCompat>(R.id.use_biometric_btn) }
    private val hapticsSwitchBtn: SwitchCompat by lazy { root.findViewById<SwitchCompat>(R.id.use_haptics_btn) }
    private val avatarView: ImageView by bind(R.id.avatar)
    private val password: LinearLayout by bind(R.id.password)
    private val passwordDivider: View by bind(R.id.password_divider)
    private val hapticsSetting: LinearLayout by bind(R.id.haptics_setting)
    private val interfaceLanguageSetting: View by bind(R.id.interface_language_button)
    private val interfaceLanguageTextView: TextView by bind(R.id.interface_language_value)
    private val contentLanguageSetting: View by bind(R.id.content_language_button)
    private val contentLanguageTextView: TextView by bind(R.id.content_language_value)
    private val contentLanguageDivider: View by bind(R.id.content_language_divider)

    private val nameView: TextView by bind(R.id.name)
    private val loginView: TextView by bind(R.id.login)

    /**
     * Tapping this row does not flip notificationSwitchBtn; the switch changes only through
     * setNotificationBtnState or the cancel branch of showDialogToNotificationSettings.
     */
    private val notificationSetting: LinearLayout by bind(R.id.notification_setting)
    private val notificationSwitchBtn: SwitchCompat by lazy { root.findViewById<SwitchCompat>(R.id.use_notification_btn) }


    /**
     * Attaches listeners only; the switch states and language labels are filled in later by the
     * presenter through the setters below.
     */
    override fun bindView(view: View) {
        avatarView.setOnClickListener { presenter.onAvatarClick() }
        password.setOnClickListener { presenter.onEditPasswordClick() }
        biometricSetting.setOnClickListener { presenter.onBiometricSettingClick() }
        // The switch's current value is sent unchanged, and the presenter decides what the new
        // state should be.
        notificationSetting.setOnClickListener { presenter.onNotificationSettingClick(notificationSwitchBtn.isChecked) }
        // The lookup falls back to 0 when the system value is missing, and the row is hidden
        // unless the value converts to true.
        if (Settings.System.getInt(context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0).toBoolean()) {
            hapticsSetting.visible()
            hapticsSetting.setOnClickListener {
                // The switch is toggled before it is read, so the presenter receives the new
                // state, which differs from the notification row.
                hapticsSwitchBtn.toggle()
                presenter.onHapticsSettingClick(hapticsSwitchBtn.isChecked)
            }
        } else hapticsSetting.gone()

        interfaceLanguageSetting.setOnClickListener { presenter.onSelectInterfaceLangClick() }
        contentLanguageSetting.setOnClickListener { presenter.onSelectContentLangClick() }
    }

    fun setInterfaceLanguage(locale: LocaleModel) {
        interfaceLanguageTextView.text = locale.name
    }

    fun setContentLanguage(locale: LocaleModel) {
        contentLanguageTextView.text = locale.name
    }

    override fun setActionBar(actionBar: ActionBar?) {
        super.setActionBar(actionBar)
        // The action bar also goes to the toolbar controller so that it can change icons on it
        // later in showed.
        toolbarController.setActionBar(actionBar)
    }

    override fun showed() {
        super.showed()
        // Runs after the base showed, so the close icon is set each time the screen is shown.
        toolbarController.setBackIconToClose()
    }

    override fun getLayoutId() = R.layout.screen_profile_settings
    override fun getTitle(): String = context.resources.getString(R.string.profile_profile_settings_text)

    /**
     * A new Dialog is built on every call, with no title and a transparent window background so
     * that only the custom layout is visible.
     */
    fun showChangeAvatarAlert(avatarUrl: String?) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_avatar_edit)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val takePhoto = dialog.findViewById<TextView>(R.id.make_photo)
        takePhoto.setOnClickListener {
            // Returns without calling the presenter when the picker gives back an empty list, for
            // example when nothing was captured.
            activity.pickMedia(Type.CaptureImage()) {
                val media = it.firstOrNull() ?: return@pickMedia
                presenter.onTransfer(media.uri.toString())
            }
            // The dialog is dismissed right after the picker starts, without waiting for its
            // result.
            dialog.dismiss()
        }
        takePhoto.setText(R.string.profile_menu_avatar_edit_items_take)
        val chooseFromGallery = dialog.findViewById<TextView>(R.id.take_from_gallery)
        chooseFromGallery.setOnClickListener {
            activity.pickMedia(Type.Gallery(false)) {
                val media = it.firstOrNull() ?: return@pickMedia
                presenter.onTransfer(media.uri.toString())
            }
            dialog.dismiss()
        }
        chooseFromGallery.setText(R.string.profile_menu_avatar_edit_items_choose)
        val editAvatar = dialog.findViewById<TextView>(R.id.edit_current_avatar)
        editAvatar.setOnClickListener {
            presenter.onEditClick()
            dialog.dismiss()
        }
        editAvatar.setText(R.string.profile_menu_avatar_edit_items_edit)
        val dAvatarView = dialog.findViewById<ElberexImageView>(R.id.dialog_avatar)
        val editAvatarDivider = dialog.findViewById<View>(R.id.edit_current_avatar_divider)

        // A null or empty URL shows the stub image and hides the edit option and its divider,
        // because there is no current avatar to edit.
        if (avatarUrl == null || avatarUrl.isEmpty()) {
            dAvatarView.setImageResource(R.drawable.ic_avatar_stub)
            editAvatarDivider.visibility = View.GONE
            editAvatar.visibility = View.GONE
        } else {
            val image = Image()
            // Only the small size of the image is filled, and it points straight at the given URL.
            image.small = ApiFile(avatarUrl, -1)
            dAvatarView.setImage(image)
            editAvatar.visibility = View.VISIBLE
            editAvatarDivider.visibility = View.VISIBLE
        }

        val mDivider = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics)

        val cancel = dialog.findViewById<View>(R.id.tv_cancel)
        cancel.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    fun setName(name: String) {
        nameView.text = name
    }

    fun setLogin(login: String) {
        loginView.text = login
    }

    fun setAvatar(avatar: Image) {
        // The stub drawable is passed along with the converted model.
        avatarView.setImage(avatar.toModel(), R.drawable.ic_avatar_stub)
    }

    fun showDisableBiometricDialog() {
        // The negative button has no listener and only closes the dialog; only the positive button
        // disables biometrics through the presenter.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.profile_disable_biometrics_text))
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.setPositiveButton(context.getString(R.string.common_disable_button)) { _, _ -> presenter.onDisableBiometricAuth() }
        builder.show()
    }

    fun unlockOrientation() {
        // UNSPECIFIED lets the system choose the orientation again.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun showConnectionError() {
        Notifier.notify(root, context.getString(com.elberex.core.R.string.common_internet_connect_error_alert_text), Notifier.Length.LONG)
    }

    fun showAvatarWasChangedToast() {
        Notifier.notify(root, context.getString(R.string.profile_your_avatar_is_changed), Notifier.Length.LONG)
    }

    fun showNetworkError() {
        // Shows the same text as showConnectionError, but passes the resource id instead of a
        // resolved string.
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun hideBiometricSetting() {
        biometricSetting.visibility = View.GONE
    }

    fun showBiometricSetting() {
        biometricSetting.visibility = View.VISIBLE
    }

    fun setBiometricBtnState(state: Boolean) {
        biometricSwitchBtn.isChecked = state
    }

    fun setNotificationBtnState(state: Boolean) {
        notificationSwitchBtn.isChecked = state
    }

    fun showChangePasswordButton() {
        password.visible()
        // Copies the row's visibility so the divider always appears or disappears with it.
        passwordDivider.visibility = password.visibility
    }

    fun hideChangePasswordButton() {
        password.gone()
        passwordDivider.visibility = password.visibility
    }

    fun showBiometricEnabledMessage() {
        Notifier.notify(root, R.string.profile_sign_in_with_biometry_alert, Notifier.Length.LONG)
    }

    fun setHapticsBtnState(state: Boolean) {
        hapticsSwitchBtn.isChecked = state
    }

    fun showChangeContentLangButton() {
        contentLanguageSetting.visibility = View.VISIBLE
        contentLanguageDivider.visibility = View.VISIBLE
    }

    fun hideChangeContentLangButton() {
        contentLanguageSetting.visibility = View.GONE
        contentLanguageDivider.visibility = View.GONE
    }

    fun showDialogToNotificationSettings() {
        MaterialAlertDialogBuilder(context)
                .setMessage(context.string(R.string.profile_setting_enable_notifications_description_text))
                .setPositiveButton(com.elberex.core.R.string.common_go_to_link_button) { _, _ ->
                    val packageName = context.packageName
                    // The package name and uid are read from the app's own context and passed on,
                    // so the presenter can open that app's system notification settings.
                    val uid = context.applicationInfo.uid

                    presenter.toNotificationSystemSettings(
                            packageName,
                            uid
                    )
                }
                .setNegativeButton(com.elberex.core.R.string.common_cancel_btn) { dialog, _ ->
                    // Revert the switch, since the user declined to open the system settings
                    notificationSwitchBtn.isChecked = !notificationSwitchBtn.isChecked
                    // cancel closes the dialog after the switch has been reverted.
                    dialog.cancel()
                }
                .show()
    }
}
