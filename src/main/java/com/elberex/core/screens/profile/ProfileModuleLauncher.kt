package com.elberex.core.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.modules.ModuleManager
import com.elberex.core.parser.ModuleLinkFormatter
import com.elberex.core.parser.Url
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * Opens pages of the profile module from other modules: the user's downloads and favorites, by
 * their links dashboard/{moduleId}/info/{page}. Nothing opens when the company has no profile module.
 */
interface ProfileModuleLauncher {

    fun startDownloadsScreen() = openProfileInfoPage("downloads")

    fun startFavoriteScreen() = openProfileInfoPage("favorites")

    private fun openProfileInfoPage(page: String) {
        val assembly = BaseApp.getApplication().assembly
        val moduleId = assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration("dashboard")?.id ?: return
        val url = Url(assembly.getInstance(ModuleLinkFormatter::class.java).format(moduleId))
        url.addPathSegment("info")
        url.addPathSegment(page)
        assembly.getInstance(ModuleManager::class.java).forward(url.stringUrl)
    }
}
