/*
 * Maps generic screen arguments to filter component arguments. Only MaterialListScreen.Arguments
 * are accepted; their module id, manager id and content types are copied, and the last flag is
 * always false.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import com.elberex.myteam.screens.materials_tab.filter.FilterScreenComponent
import com.elberex.screens.ScreenArguments

/**
 * Маппер аргументов для [FilterScreenComponent]
 */
internal object MaterialListScreenFilterScreenComponentClosure : (ScreenArguments?) -> FilterScreenComponent.Arguments? {

    override fun invoke(arguments: ScreenArguments?): FilterScreenComponent.Arguments? {
        // Null or any other argument type yields null instead of throwing.
        val myArguments = arguments as? MaterialListScreen.Arguments ?: return null
        return FilterScreenComponent.Arguments(myArguments.moduleId, myArguments.managerId, myArguments.contentTypes, false)
    }
}
