/*
 * Fills a ComponentData with the block for one status group, adding its parts through unary plus
 * inside with(component). The block is a StatusComponent, then a TitleComponent whose text the
 * interactor's stringProvider builds from the status and the item count, then a ListComponent of
 * the items.
 */
package com.elberex.results.screens.material_list

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent

internal class MaterialListInteractorSplitByStatusClosure1x1x1(
        private val status: StatusMaterial,
        private val interactor: MaterialListInteractor,
        private val items: List<ComponentData>
) : (ComponentData) -> Unit
{
    override fun invoke(component: ComponentData)
    {
        with(component)
        {
            +StatusComponent(status)
            // SUCCESS and FAILURE each have their own string; every other status uses the
            // not-passed string, all with items.size as the count.
            when (status)
            {
                StatusMaterial.SUCCESS -> +TitleComponent(interactor.stringProvider.getPassedString(items.size))
                StatusMaterial.FAILURE -> +TitleComponent(interactor.stringProvider.getFailedString(items.size))
                else -> +TitleComponent(interactor.stringProvider.getNotPassedString(items.size))
            }
            +ListComponent(items)
        }
    }
}
