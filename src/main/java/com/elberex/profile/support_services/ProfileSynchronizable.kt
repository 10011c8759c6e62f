/*
 * Builds the list of images to fetch ahead of time for the profile module: the configured logo and
 * sidebar image, plus the current user's avatar. The user storage and configuration manager are
 * looked up from the application assembly on every call, so the list reflects the configuration
 * and user at that moment.
 */
package com.elberex.profile.support_services

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable

class ProfileSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    override fun getDataForPreload(): List<Downloadable> {
        val userManager = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
        val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
        val list = mutableListOf<Downloadable>()


        val logo = configurationManager.configuration.getLogo()
        if (logo != null) {
            list.add(logo)
        }
        val sidebarImage = configurationManager.configuration.getSidebarImage()
        if (sidebarImage != null) {
            list.add(sidebarImage)
        }
        // A null avatar, a null URL or an empty URL adds nothing; otherwise the URL is read again
        // from the user and wrapped as an Image with the -1 value as given.
        userManager.user.avatar?.url?.takeIf { it.isNotEmpty() }?.let {
            list.add(Image(ApiFile(userManager.user.avatar?.url, -1)))
        }
        return list
    }
}
