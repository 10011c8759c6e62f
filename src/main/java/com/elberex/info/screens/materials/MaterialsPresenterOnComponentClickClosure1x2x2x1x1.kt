/*
 * Handles a component click off the main flow: clears the component's new flag for the current
 * module and category, then, if the clicked item wraps an InfoMaterial whose view date is 0,
 * records its view date.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.getModuleConfiguration
import com.elberex.info.data.local.InfoMaterial
import kotlinx.coroutines.CoroutineScope

class MaterialsPresenterOnComponentClickClosure1x2x2x1x1(
    private val presenter: MaterialsPresenter,
    private val idComponent: IdComponent,
    private val item: ComponentData
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The flag is keyed by module configuration id, the clicked component's id and the
        // presenter's category argument.
        presenter.interactor.updateIsNew(
            presenter.getModuleConfiguration().id,
            idComponent.id,
            presenter.arguments.categoryId
        )
        ((item.data[ItemComponent::class.java] as? ItemComponent)?.value as? InfoMaterial)?.apply {
            // first opening of the material records its view date
            if (statistic?.viewDate == 0) {
                presenter.interactor.updateViewDate(id)
            }
        }
    }
}
