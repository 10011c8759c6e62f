/*
 * Tells the JsonTypePersister base that ConfigurationBean.languageSettings holds a
 * LanguageSettingsModel.
 */
package com.elberex.core.services.configuration.data

import com.elberex.core.data.db.JsonTypePersister
import com.elberex.core.services.configuration.data.ConfigurationBean.LanguageSettingsModel

class LanguageSettingsPersister : JsonTypePersister() {

    override fun getType(): Class<LanguageSettingsModel> = LanguageSettingsModel::class.java

    companion object {
        @JvmStatic
        val singleton: LanguageSettingsPersister by lazy { LanguageSettingsPersister() }
    }
}
