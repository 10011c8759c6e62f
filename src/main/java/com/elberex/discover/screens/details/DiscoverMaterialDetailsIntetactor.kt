package com.elberex.discover.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoInteractor
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.discoverFavorite
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.dto.get.DiscoversResponseDto
import com.elberex.discover.data.providers.DiscoversProvider
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.core.services.CodeException

/**
 * The video material screen's data: the material with its category from the server (kept for
 * offline use), favorites, and through the base class the network, audio focus and stored files.
 */
class DiscoverMaterialDetailsIntetactor : ExoPlayerVideoInteractor() {

    private val apiService by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)
    }
    private val favoritesService by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    }
    private val discoversProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoversProvider::class.java)
    }

    /**
     * The material and its category; the material is stored so its name is known offline (for
     * reminders).
     */
    suspend fun getVideoContent(materialId: Int, categoryId: Int): DiscoversResponseDto? {
        val bean = apiService.getDiscover(materialId)
        bean.error?.let { throw CodeException(it.code, it.message) }
        val response = bean.success ?: return null
        response.discovers?.firstOrNull()?.let { discoversProvider.addObject(DiscoverBean(it)) }
        val category = response.categories?.firstOrNull { it.id == categoryId } ?: response.categories?.firstOrNull()
        return DiscoversResponseDto(listOfNotNull(category), response.discovers)
    }

    suspend fun setIsFavorite(content: DiscoverBean) {
        favoritesService.updateFavorite(
            discoverFavorite(content.id, content.name.orEmpty(), content.image, content.categoryId, content.isFavorite)
        )
    }
}
