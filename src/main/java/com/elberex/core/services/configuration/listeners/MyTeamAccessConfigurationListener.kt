/*
 * Edits the incoming configuration in place, narrowing the availability of its first module of
 * type "team" by the current user's role.
 */
package com.elberex.core.services.configuration.listeners

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

class MyTeamAccessConfigurationListener : ConfigurationChangeListener {

    private val userStorage: UserStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
    }

    override fun onConfigurationChange(item: ConfigurationBean) {

        // Only the first matching module changes, and without one the configuration is untouched.
        // For example, an available team module turns unavailable for a non-boss user, while an
        // unavailable one stays unavailable for everyone.
        val myTeamModule = item.modules.firstOrNull {
            it.type == "team"
        } ?: return

        // The team module stays available only for users with the boss role
        myTeamModule.isAvailable = myTeamModule.isAvailable && userStorage.user.role == User.Role.BOSS
    }
}
