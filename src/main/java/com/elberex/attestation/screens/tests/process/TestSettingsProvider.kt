/*
 * Supplies the base test settings used by AttestationPresenter. Built-in defaults come from string
 * resources. If the "evaluations" support module is configured, its defaultSettings are converted
 * to AttestationTestSettings and merged into those defaults once, at construction.
 */
package com.elberex.attestation.screens.tests.process

import android.content.Context
import com.elberex.attestation.R
import com.elberex.attestation.data.dto.AttestationTestSettings
import com.elberex.core.app.BaseApp
import com.elberex.core.data.common.TestSettings
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class TestSettingsProvider @Inject constructor(
    manager: ConfigurationManager,
    @AppContext private val context: Context,
) {

    /**
     * Fallback values used when the module configuration is missing or yields nothing.
     */
    private val defaultTestSettings: TestSettings = TestSettings(
        finalTestsVisible = true,
        congratulationsText70 = context.getString(R.string.tests_congratulations_70_percent),
        congratulationsText100 = context.getString(R.string.tests_congratulations_100_percent),
        notCongratulations = context.getString(R.string.tests_congratulations_below_70_percent),
        locked = 1,
        randomQuestions = true,
        showCorrectAnswersSetting = 2,
        reviewOn = true,
        showMarkSetting = true,
        multipleAttemptsSetting = 2,
        attemptsCount = 50,
        strict = true,
        timeMarginSettings = null
    )

    /**
     * Public and mutable; after init it holds either the defaults or the defaults merged with the
     * module settings.
     */
    var settings: TestSettings = defaultTestSettings

    init {
        val supportModuleConfiguration =
            manager.getSupportModuleConfiguration("evaluations")

        val newSettings = supportModuleConfiguration?.let {
            BaseApp.getApplication()
                .assembly
                .getInstance(ModuleSettingsParser::class.java)
                .run {
                    // Serializing and then deserializing converts the module's untyped
                    // defaultSettings into AttestationTestSettings without mapping fields by hand.
                    val json = getGson().toJson(it.defaultSettings)
                    getGson().fromJson(json, AttestationTestSettings::class.java)
                }
        }

        if (newSettings != null) {
            // Only the tests part of the module settings is merged, wrapped in a TestSettings that
            // otherwise uses its own defaults.
            settings = defaultTestSettings.merge(TestSettings(attestationTestSettings = newSettings.tests))
        }
    }
}
