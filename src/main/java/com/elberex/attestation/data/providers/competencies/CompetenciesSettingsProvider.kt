/*
 * Builds the competencies test settings once, while the object is constructed. It starts from
 * hard-coded defaults. If the configuration manager returns a "competencies" support module, the
 * module's defaultSettings are converted into a CompetenciesModuleTestSettingsDto and merged over
 * those defaults. Callers read settings afterwards, and the private setter keeps changes inside
 * this class.
 */
package com.elberex.attestation.data.providers.competencies

import android.content.Context
import com.elberex.attestation.R
import com.elberex.attestation.data.db.competencies.CompetenciesModuleTestSettingsDto
import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * Provides [CompetenciesTestSettings], the defaults merged with the module configuration
 **/
open class CompetenciesSettingsProvider @Inject constructor(
    manager: ConfigurationManager,
    @AppContext val context: Context
) {
    //----------------------------------------------------------------------------------------------
    // Objects
    //----------------------------------------------------------------------------------------------
    var settings: CompetenciesTestSettings = getDefault()
        /**
         * This property and its initializer must stay above the init block, because Kotlin runs
         * initializers in declaration order and init reads settings.
         */
        private set
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    // Init block
    //----------------------------------------------------------------------------------------------
    init {
        // Stays null when the module is absent, which leaves settings at the defaults.
        var testSettingsDto: CompetenciesModuleTestSettingsDto? = null
        val module: ConfigurationModule? =
            manager.getSupportModuleConfiguration("competencies")
        if (module != null) {
            // The parser comes from the application's assembly rather than through injection, so
            // BaseApp must already be set up when this provider is created.
            val parser = BaseApp.getApplication()
                .assembly.getInstance(ModuleSettingsParser::class.java)
            // Serializing defaultSettings to JSON and parsing it back converts whatever object the
            // module holds into the typed DTO, using the parser's Gson setup for both steps.
            testSettingsDto = parser.getGson().fromJson(
                parser.getGson().toJson(module.defaultSettings), CompetenciesModuleTestSettingsDto::class.java
            )
        }
        testSettingsDto?.let {
            // Only the DTO's tests part is wrapped into a CompetenciesTestSettings and merged; the
            // result replaces the defaults.
            settings = settings.merge(CompetenciesTestSettings(it.tests))
        }
    }
    //----------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
    // Protected methods
    //----------------------------------------------------------------------------------------------
    protected fun getDefault() =
        CompetenciesTestSettings(
            isCanReload = true,
            statusSuccessText = context.getString(R.string.tests_congratulations_70_percent),
            attemptCount = 1,
            isActivateAfterJobReady = true,
            attemptPeriod = 2,
            isCanDestroy = true
        )
    //----------------------------------------------------------------------------------------------
}
