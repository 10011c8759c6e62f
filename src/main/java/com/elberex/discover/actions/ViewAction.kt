/*
 * Reports that a material was viewed. view stores the module id and the bean. execute then posts
 * the id, records it with the is-new repository under "discover", clears isNew and counts the view
 * at most once per bean through isViewed.
 */
package com.elberex.discover.actions

import com.elberex.core.features.is_new.data.IsNewEntityRepository
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverRetrofitService
import javax.inject.Inject

class ViewAction @Inject constructor(
    private val api: DiscoverRetrofitService,
    private val isNewService: IsNewEntityRepository
) : Action<Unit>() {

    private var viewedMaterialId = -1
    private var moduleId = -1
    private lateinit var tempMaterial: DiscoverBean

    override suspend fun execute() {
        // The value -1 means view was never called, so tempMaterial is unset.
        if (viewedMaterialId == -1) return
        // Skipped only when the view was already sent and the bean is no longer new.
        if (tempMaterial.viewWasSent) {
            if (!tempMaterial.isNew) return
        }
        api.sendViews(listOf(viewedMaterialId))
        isNewService.addIsNew(moduleId, viewedMaterialId, "discover")
        tempMaterial.isChanged = true
        tempMaterial.isNew = false
        if (!tempMaterial.isViewed) {
            tempMaterial.views += 1
            tempMaterial.isViewed = true
        }

    }

    fun view(
        moduleId: Int,
        bean: DiscoverBean
    ) {
        this.moduleId = moduleId
        tempMaterial = bean
        viewedMaterialId = tempMaterial.id
    }
}
