/*
 * Wraps the Retrofit client for the info endpoints and turns typed Kotlin arguments into JSON
 * bodies for the calls declared in InfoRetrofitInterface. The constructor passes the base URL,
 * OkHttp client and event bus on to the base class, and getServiceClass names the interface that
 * retrofitService is typed on. Methods that return a Call hand back a request that has not run
 * yet, while suspend methods perform the request themselves. Nullable filters are written into a
 * body only when they are present.
 */
package com.elberex.info.services.api

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.info.data.requests.send.ViewInfoDto
import javax.inject.Inject
import okhttp3.OkHttpClient

class InfoApiInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<InfoRetrofitInterface>(baseUrl, okClient, eventBus) {
    /**
     * Must return the same interface as the base class's type argument, or the two would not
     * agree.
     */
    override fun getServiceClass(): Class<InfoRetrofitInterface> {
        return InfoRetrofitInterface::class.java
    }

    /**
     * Returns an unexecuted Call, so the caller must execute or enqueue it.
     */
    fun getInfo() = retrofitService.getInfo()

    fun getUpdatesInfo() = retrofitService.getUpdatesInfo()

    /**
     * Unlike getUpdatesInfo, this suspends until the response arrives and returns only its success
     * field, not the whole DTO.
     */
    suspend fun getUpdatesInfoKt() = retrofitService.getUpdatesInfoKt().success

    @Deprecated("use api 6.9 ")
    suspend fun getAllInfoByIds(
        categories: List<Int>?,
        subcategories: List<Int>?,
        materials: List<Int>?
    ) =
        retrofitService.getAllInfoByIds(
            json {
                // Each ?.let writes its key only for a non-null list, so passing three nulls posts
                // a body without any of these keys.
                categories?.let { "categories" to it }
                subcategories?.let { "subcategories" to it }
                materials?.let { "materials" to it }
            }
        ).success

    /**
     * Posts to the same info path as getAllInfoByIds, but always writes all three keys and returns
     * an unexecuted Call holding the full DTO.
     */
    fun getInfoForIds(categories: List<Int>, subcategories: List<Int>, materials: List<Int>) =
        retrofitService.getInfoByIds(json {
            "categories" to categories
            "subcategories" to subcategories
            "materials" to materials
        })

    /**
     * A null list leaves its key out of the body instead of sending it.
     */
    suspend fun sendInfoView(categories: List<ViewInfoDto>?, materials: List<ViewInfoDto>?) =
        retrofitService.sendInfoViews(
            json {
                categories?.let { "categories" to it }
                materials?.let { "materials" to it }
            }
        )

    suspend fun sendIsNew(
        categories: List<Int>?, materials: List<Int>?
    ) =
        retrofitService.sendIsNew(
            json {
                categories?.let { "categories" to it }
                materials?.let { "materials" to it }
            }
        )

    /**
     * ids, parentId and isHtml are sent as ids, parent_id and is_html only when non-null; page and
     * perPage are required and go into the query string, not the body.
     */
    suspend fun getCatalogs(
        ids: List<Int>? = null,
        parentId: Int? = null,
        isHtml: Boolean? = null,
        page: Int,
        perPage: Int
    ) = retrofitService.getCatalogs(
            json {
                ids?.let { "ids" to it }
                parentId?.let { "parent_id" to it }
                isHtml?.let { "is_html" to it }
            },
            page,
            perPage
    )

    // Without a parent the request goes to the "all subcatalogs" endpoint
    suspend fun getSubcategories(
        ids: List<Int>? = null,
        parentId: Int? = null,
        page: Int,
        perPage: Int
        ) = if (parentId == null) {
        // The only body key here is ids, so getSubcategories(page = 1, perPage = 20) posts to
        // info/subcatalogs with no ids key.
        retrofitService.getAllSubcategories(
            json {
                ids?.let { "ids" to it }
            },
            page,
            perPage
        )
    } else {
        // Goes to info/catalogs, the path getCatalogs uses, but the response is read as
        // SubCategoriesResponseDto; parent_id is always written because it is non-null in this
        // branch.
        retrofitService.getSubcategories(
            json {
                ids?.let { "ids" to it }
                "parent_id" to parentId
            },
            page,
            perPage
        )
    }

    /**
     * Filters are sent as ids, category_ids and subcategory_ids, and any null filter is left out
     * of the body.
     */
    suspend fun getMaterials(
        ids: List<Int>? = null,
        categoryIds: List<Int>? = null,
        subcategoryIds: List<Int>? = null,
        page: Int,
        perPage: Int
    ) = retrofitService.getMaterials(
            json {
                ids?.let { "ids" to it }
                categoryIds?.let { "category_ids" to it }
                subcategoryIds?.let { "subcategory_ids" to it }
            },
            page,
            perPage
    )
}
