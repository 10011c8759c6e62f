/*
 * Defines two notification messages for favorite changes, built from string resources. Added
 * carries an action that opens the favorites screen through the profile module launcher; Removed
 * has text only.
 */
package com.elberex.core.services.favorites

import com.elberex.common_utils.notification.Message
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProfileModuleLauncher

class FavoriteMessage {

    class Added : Message.Resource(
        R.string.common_added_to_favorites_alert,
        Message.Action.Resource(R.string.common_go_to_link_button) {
            /**
             * The launcher is looked up from the application assembly only when the action runs,
             * not when the message is created.
             */
            BaseApp.application.assembly
                .getInstance(ProfileModuleLauncher::class.java)
                .startFavoriteScreen()
        }
    )

    class Removed : Message.Resource(
        R.string.common_removed_from_favorites_alert,
    )

}
