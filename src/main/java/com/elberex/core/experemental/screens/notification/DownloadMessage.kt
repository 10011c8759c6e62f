/*
 * Predefined Message.Resource types for download events. Queue and Download attach a go-to-link
 * action that resolves ProfileModuleLauncher from the application's assembly and opens the
 * downloads screen. Unavailable takes the action label and callback from the caller, and Delete
 * has no action.
 */
package com.elberex.core.experemental.screens.notification

import com.elberex.common_utils.notification.Message
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProfileModuleLauncher

class DownloadMessage {

    class Delete : Message.Resource(
        stringId = R.string.common_deleted_alert
    )

    /**
     * The launcher is looked up only when the action lambda runs, not when the message is created,
     * so the assembly must be able to supply ProfileModuleLauncher at tap time.
     */
    class Queue : Message.Resource(
        stringId = R.string.common_downloads_added_to_download_queue_alert,
        action = Message.Action.Resource(
            stringId = R.string.common_go_to_link_button,
            action = {
                BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
                    .startDownloadsScreen()
            })
    )

    class Download : Message.Resource(
        stringId = R.string.common_downloads_d_free_space_on_device_text,
        action = Message.Action.Resource(
            stringId = R.string.common_go_to_link_button,
            action = {
                BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
                    .startDownloadsScreen()
            })
    )

    /**
     * stringIdAction must be a string resource id because it becomes the action label, and the
     * given callback is wrapped in a new lambda that simply invokes it.
     */
    class Unavailable(stringIdAction: Int, action: () -> Unit) : Message.Resource(
        stringId = R.string.common_downloads_material_unavailable_error,
        action = Message.Action.Resource(
            stringId = stringIdAction,
            action = { action.invoke() })
    )

}
