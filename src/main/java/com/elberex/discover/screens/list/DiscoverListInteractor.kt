/*
 * Gives the discover list screen its data actions: saving a favourite through the favourites
 * service, sending a like through the discover API, building a tag list from loaded items and
 * reporting connectivity. Each service is looked up lazily from the application assembly, so it is
 * resolved on its first use.
 */
package com.elberex.discover.screens.list

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.discoverFavorite
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.screens.types.base.interactor.Interactor

class DiscoverListInteractor : Interactor() {
    private val apiService by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)
    }
    private val favoritesService by lazy {
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    }
    private val networkStateProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    }

    /**
     * Wraps the fields into a favourite with discoverFavorite and passes it to updateFavorite,
     * suspending until that call returns.
     */
    suspend fun setIsFavorite(id: Int, name: String, image: Image?, categoryId: Int, isFavorite: Boolean) {
        favoritesService.updateFavorite(
            discoverFavorite(
                id,
                name,
                image,
                categoryId,
                isFavorite
            )
        )
    }

    suspend fun setIsLiked(id: Int, isLiked: Boolean) {
        apiService.setLike(id, isLiked)
    }

    fun getTags(items: List<ComponentData>): List<ComponentData> {
        // ids of the resulting tag items start at 1
        var index = 1
        // Tags from all items are flattened and grouped, which keeps each distinct tag once in
        // first-seen order; for items tagged [a, b] and [b, c] the result is a with id 1, b with
        // id 2 and c with id 3.
        return items.flatMap {
            (it.data.get(TagsComponent::class.java) as? TagsComponent)?.tags ?: emptyList()
        }
            .groupBy { it }
            .asSequence()
            .map {
                it.key to it.value.count()
            }
            .map { (tag, _) ->
                ComponentData {
                    +IdComponent(index++)
                    +TitleComponent(tag)
                }
            }
            .toList()
    }

    fun isOnline() = networkStateProvider.isConnected
}
