package com.elberex.core.screens.support_chooser

/**
 * Opens another app to contact support; additionalInfo adds the app and device details, email
 * replaces the address to write to.
 */
interface ExternalAppLauncher {
    fun start(subject: String?, additionalInfo: Boolean = false, email: String? = null)
}
