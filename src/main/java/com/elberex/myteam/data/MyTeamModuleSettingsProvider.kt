/*
 * Reads the "team" support-module configuration once, at construction, and turns its default
 * settings into MyTeamModuleSettings.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager

class MyTeamModuleSettingsProvider {
    private val configurationManager = BaseApp.getApplication().assembly
        .getInstance(ConfigurationManager::class.java)

    var settings: MyTeamModuleSettings? =
        configurationManager.getSupportModuleConfiguration("team")?.let { config ->
            val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
            // Converting to JSON and back with Gson turns the untyped default settings into the
            // DTO. Reports are available only when the value equals 1, and settings stays null if
            // the configuration is missing.
            parser.gson.fromJson(parser.gson.toJson(config.defaultSettings), MyTeamModuleSettingsDto::class.java)?.let {
                MyTeamModuleSettings(reportsAvailable = it.reportsAvailable == 1)
            }
        }

    /**
     * Fixed settings with reports turned off.
     */
    private val default: MyTeamModuleSettings
        get() = MyTeamModuleSettings(
            reportsAvailable = false,
        )
}
