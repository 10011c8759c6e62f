/*
 * Routes the info module's screens on top of BaseRouter, turning deeplinks, direct calls and
 * Navigation objects into forward, replace and setRoot transitions. start queues a back stack
 * through addScreenToBuffer, rooted at the categories screen in both branches. The public start
 * and replace methods wrap ids into MaterialsArguments, ImageArguments or
 * InteractiveCatalogArguments. navigate handles the two LegacyNavigation subclasses declared in
 * the companion and passes every other navigation to the base class.
 */
package com.elberex.info

import com.elberex.common_utils.navigation.LegacyNavigation
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.info.deeplinks.InfoParser
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.images.ImageAndroidScreen
import com.elberex.info.screens.images.ImageArguments
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.main.InfoCategoriesAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.search.SearchAndroidScreen
import com.elberex.info.screens.search.SearchScreen
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.routing.ScreenRouterState
import javax.inject.Inject

class InfoAndroidRouter @Inject constructor(
    router: Router<Screen<*, *, *, *, *>>
) : BaseRouter(router) {

    var materialsExpandedItems: List<ComponentData> = emptyList()

    private val parser = InfoParser()


    /**
     * Asks the application assembly for the InfoFeatureApi instance before the base class handles
     * the arguments; the returned instance is not stored here.
     */
    override fun handleArguments(arguments: ModuleArguments?) {
        BaseApp.getApplication().assembly.getInstance(InfoFeatureApi::class.java)

        super.handleArguments(arguments)
    }

    /**
     * For a deeplink whose parsed data carries category 5 and material 7, the buffer gets the
     * categories root, then the materials list for 5, then details for 5 and 7 with no source data
     * and offset 0.
     */
    override fun start(deeplink: Deeplink?) {
        if (deeplink != null) {
            val data = parser.parse(deeplink)
            addScreenToBuffer { setRoot(InfoCategoriesAndroidScreen::class.java) }

            data.getCategoryId()?.let { categoryId ->
                addScreenToBuffer { forward(MaterialsAndroidScreen::class.java, MaterialsArguments(categoryId = categoryId)) }
                // The material id is read only inside the category branch, so a material id
                // without a category id queues no details screen.
                data.getMaterialId()?.let { materialId ->
                    addScreenToBuffer {
                        forward(InfoMaterialDetailsAndroidScreen::class.java, MaterialsArguments(categoryId, materialId, null, 0))
                    }
                }
            }
            // Checked separately from the category, so an html id queues the interactive catalog
            // on top of whatever was queued above, or directly on the root.
            data.getHtmlId()?.let { htmlId ->
                addScreenToBuffer {
                    forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(htmlId = htmlId))
                }
            }
        }
        if (deeplink == null) {
            addScreenToBuffer { setRoot(InfoCategoriesAndroidScreen::class.java) }
        }
    }

    fun replaceInteractiveCatalogScreen(id: Int) {
        replace(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(htmlId = id))
    }

    fun startInteractiveCatalogScreen(id: Int) {
        forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(htmlId = id))
    }

    fun startSearchScreen(categoryId: Int) {
        // Shorthand for a search with no material: materialId -1, an empty source map and offset
        // 0.
        startSearchScreen(categoryId, -1, emptyMap(), 0)
    }

    fun startSearchScreen(categoryId: Int, materialId: Int, sourceData: Map<ComponentData, List<ComponentData>>, offset: Int) {
        forward(SearchAndroidScreen::class.java, MaterialsArguments(categoryId, materialId, sourceData, offset))
    }

    fun startImageScreen(path: String) {
        forward(ImageAndroidScreen::class.java, ImageArguments(path))
    }

    private fun setDetailsAndMaterialsTabletRightArgs(args: MaterialsArguments) {
        val currentScreen = getCurrentScreen()

        (currentScreen as DualPaneScreen<*, *, *, *, *>).setArgumentsToRight(args)
    }

    fun startMaterialDetailsScreen(categoryId: Int, materialId: Int, sourceData: Map<ComponentData, List<ComponentData>>?, offset: Int) {
        forward(InfoMaterialDetailsAndroidScreen::class.java, MaterialsArguments(categoryId, materialId, sourceData, offset))
    }

    fun startMaterialsListScreen(id: Int) {
        forward(MaterialsAndroidScreen::class.java, MaterialsArguments(categoryId = id))
    }

    /**
     * Returns null, so this router hands no ScreenRouterState of its own to the base class.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }

    /**
     * ToSearchScreen opens SearchScreen with a possibly null category id; ToMaterialScreen opens
     * the details screen with null source data and offset 0.
     */
    override fun navigate(navigation: Navigation) {
        when (navigation) {
            is ToSearchScreen -> forward(SearchScreen::class.java, SearchScreen.SearchScreenArguments(navigation.categoryId))
            is ToMaterialScreen -> forward(InfoMaterialDetailsAndroidScreen::class.java, MaterialsArguments(navigation.categoryId, navigation.materialId, null, 0))
            else -> super.navigate(navigation)
        }
    }

    /**
     * Navigation types matched in navigate, each with a factory function so callers can build them
     * without naming the class.
     */
    companion object {
        class ToSearchScreen(val categoryId: Int?) : LegacyNavigation()

        fun toSearchScreen(categoryId: Int? = null) = ToSearchScreen(categoryId)

        class ToMaterialScreen(val categoryId: Int, val materialId: Int) : LegacyNavigation()
        fun toMaterialScreen(categoryId: Int, materialId: Int) = ToMaterialScreen(categoryId, materialId)
    }
}
