/*
 * Applies a loaded category and its grouped materials to the presenter and the view. A missing
 * category with type 2 marks the data invalid and shows the empty state. Otherwise the title is
 * set while the screen is visible, and an empty map stops there. A non-empty result replaces
 * presenter.materials, fills the view, and records the load in analytics.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Source
import com.elberex.info.data.local.InfoCategory
import com.elberex.screens.Screen

internal class MaterialsPresenterReloadDataClosure2(
    private val type: Int,
    private val presenter: MaterialsPresenter
) : suspend (Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>, Source) -> Unit {

    override suspend fun invoke(
        data: Pair<InfoCategory?, Map<ComponentData, List<ComponentData>>>,
        source: Source
    ) {
        // Only type 2 treats a null category as an error, while other types continue with a null
        // title.
        if (data.first == null && type == 2) {
            presenter.onDataInvalid()
            presenter.view.onEmpty()
            presenter.view.onDataNotLoaded()
            return
        }
        if (presenter.screen.state != Screen.ScreenState.STATE_DESTROYED && presenter.screen.state != Screen.ScreenState.STATE_HIDED) {
            presenter.view.setTitle(data.first?.title)
        }
        // Returns before hideLoading and onDataLoaded run.
        if (data.second.isEmpty()) return
        // The catalog screen is chosen from the presenter's category rather than data.first, and a
        // null id falls back to -1.
        if (presenter.category != null && presenter.category?.html != null) {
            presenter.router.replaceInteractiveCatalogScreen(presenter.category?.id ?: -1)
        }
        // Materials passed in the arguments take precedence over the loaded ones
        val newMaterials =
            if (presenter.arguments.categoryId > 0 && ((presenter.arguments as MaterialsArguments).materials?.isNotEmpty() == true)) {
                (presenter.arguments as MaterialsArguments).materials ?: emptyMap()
            } else data.second
        presenter.materials = newMaterials
        if (presenter.arguments.categoryId > 0) {
            // An offset of 0 leaves the view's offset as it is.
            if (presenter.arguments.offset != 0) {
                presenter.view.setOffset(presenter.arguments.offset)
            }
        }
        val materials = presenter.materials
        presenter.view.setData(materials)
        presenter.view.hideLoading()
        presenter.onMenuPrepared()
        // A single group is expanded automatically.
        if (materials.size == 1) {
            presenter.view.expandGroup(0)
        }
        presenter.view.onDataLoaded()
        // The contentShowed flag makes the switch from first-load to second-load event happen once
        // per presenter.
        if (!presenter.contentShowed) {
            presenter.contentShowed = true
            presenter.analyticService.stopFirstLoadScreenEvent(presenter.screen::class.java.name, source)
            presenter.analyticService.startSecondLoadScreenEvent(presenter.screen::class.java.name)
        }
        // Runs on every non-empty load, unlike the once-only events above.
        presenter.analitycService.checkpointMaterialsLoadEvent(source.name)
    }
}
