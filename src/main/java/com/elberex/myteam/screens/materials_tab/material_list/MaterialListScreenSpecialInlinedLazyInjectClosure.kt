/*
 * Resolves ModuleDescriptionProvider from the application assembly on every invoke. This object
 * keeps no instance of its own.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.ModuleDescriptionProvider

/**
 * Ленивый прокси получения сервиса [ModuleDescriptionProvider]
 */
object MaterialListScreenSpecialInlinedLazyInjectClosure : () -> ModuleDescriptionProvider {

    override fun invoke(): ModuleDescriptionProvider {
        return BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)
    }
}
