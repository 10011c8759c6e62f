/*
 * Keeps the test settings for program materials in step with the app configuration. It starts from
 * built-in defaults, registers with the ConfigurationManager, applies the current configuration at
 * once and repeats on every later change. The values come from the default settings of the module
 * whose type is "materials", converted to a DTO and merged with a fresh copy of the defaults.
 */
package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationChangeListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.learning_programs.R

class ProgramMaterialTestSettingsProvider(
        private val context: Context
) : ConfigurationChangeListener {

    private val manager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    private val settingsParser: ModuleSettingsParser by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
    }

    var settings: CustomTestSettings = getDefault()
        private set

    /**
     * This runs after settings has its defaults, so a configuration without a materials module
     * leaves them in place.
     */
    init {
        manager.addOnConfigurationChangeListener(this)
        onConfigurationChange(manager.configuration)
    }

    private fun getDefault(): CustomTestSettings {
        return CustomTestSettings().apply {
            put("show_result_text", true)
            put("test_passed", context.getString(R.string.tests_congratulations_70_percent))
            put("test_perfect", context.getString(R.string.tests_congratulations_100_percent))
            put("test_failed", context.getString(R.string.tests_congratulations_below_70_percent))
            put("result_value", 1)
            put("show_answers", 2)
            put("allow_see_details", true)
        }
    }

    override fun onConfigurationChange(item: ConfigurationBean) {

        var curSettings: ProgramModuleTestSettingsDto? = null

        // Writing the raw defaults back to JSON with the parser's Gson and reading them as the DTO
        // converts them into typed fields.
        item.modules.find { it.type == "materials" }
                ?.defaultSettings
                ?.let { curSettings = settingsParser.getGson().fromJson(settingsParser.getGson().toJson(it), ProgramModuleTestSettingsDto::class.java) }

        // With no materials module or settings, settings keeps its previous value instead of
        // resetting to the defaults.
        curSettings?.let {
            settings = getDefault().merge(CustomTestSettings(it.tests))
        }

    }


}
