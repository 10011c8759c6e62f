/*
 * Wraps a Retrofit interface for the gift store backend, covering product listing and details,
 * cart edits, conditions, and order creation, viewing, listing, cancelling and marking not
 * received. Each public method forwards its arguments to the matching GiftStoreApi call on the
 * service from getRetrofitService. That method comes from the base class, which receives the
 * injected base URL, OkHttp client and event bus, and getServiceClass names the interface. Most
 * calls suspend and return a BaseElberexBean with success and error type parameters. The
 * conditions and order-list calls return an RxJava Single instead, and getListOrders also unwraps
 * its bean.
 */
package com.elberex.gift_store.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.data.api.ErrorBeanDeserializer
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.gift_store.data.dtos.ConditionResponse
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.data.dtos.ShopItemErrorDto
import com.elberex.gift_store.data.dtos.ShopItemResponseDto
import com.elberex.gift_store.data.dtos.ShopListItemsResponseDto
import com.elberex.gift_store.data.dtos.ShopOrderDto
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

@Singleton
class GiftStoreApiService @Inject constructor(
    @BaseUrl baseUrl: String, okClient: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<GiftStoreApiService.GiftStoreApi>(baseUrl, okClient, eventBus) {

    // The order error's "log" (one {id, code} a cart line) is read into errorLog.
    override fun createGson(): GsonBuilder =
        super.createGson().registerTypeHierarchyAdapter(ErrorBean::class.java, ErrorBeanDeserializer())

    /**
     * page and limit become the page and per_page query parameters. Retrofit leaves a null
     * sortType out of the URL, and the SORT_ constants below are the values defined for it.
     */
    suspend fun getShopItemList(
        sortType: String?,
        page: Int,
        limit: Int
    ): BaseElberexBean<ShopListItemsResponseDto, Any> {
        return getRetrofitService().getProducts(sortType, page, limit)
    }

    suspend fun getShopItem(id: Int): BaseElberexBean<ShopItemResponseDto, Any> {
        return getRetrofitService().getProductDetails(id)
    }
    /**
     * The cart calls share the list DTO type used for product listing as their success part and
     * ShopItemErrorDto as their error part.
     */
    suspend fun getCart(): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        return getRetrofitService().getCart()
    }

    suspend fun addToCart(
        id: Int,
        value: Int
    ): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        // The body is built by the json helper from a count entry holding value. For example,
        // addToCart(5, 2) posts count 2 to shop/cart/product/5/add.
        return getRetrofitService().addToCart(id, json { "count" to value })
    }

    suspend fun setCartItemCount(
        id: Int,
        value: Int
    ): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        // This sends the same count body as addToCart, but to the edit path instead of the add
        // path.
        return getRetrofitService().setItemCartCount(id, json { "count" to value })
    }

    suspend fun removeFromCart(id: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto> {
        return getRetrofitService().removeFromCart(id)
    }

    /**
     * The call returns a Single rather than suspending, and the ConditionResponse is passed
     * through without a bean wrapper.
     */
    fun getConditions(): Single<ConditionResponse> {
        return getRetrofitService().getConditions()
    }

    suspend fun createOrder(): BaseElberexBean<ShopOrderDto, ShopItemErrorDto> {
        return getRetrofitService().createOrder()
    }

    suspend fun getOrder(id: Int): BaseElberexBean<ShopOrderDto, Any> {
        return getRetrofitService().getOrder(id)
    }

    /**
     * The endpoint answers with a bean, but map unwraps it. An error part is thrown as
     * ProductException, which RxJava delivers as the Single's error; otherwise the success part is
     * emitted.
     */
    fun getListOrders(page: Int, limit: Int): Single<OrdersResponse> =
        getRetrofitService().getListOrders(page, limit).map {
            if (it.isError()) {
                throw ProductException(it.error)
            } else {
                it.success
            }
        }

    /**
     * Cancelling and marking not received post no body, put the order id in the path, and return
     * an Int success part.
     */
    suspend fun cancelOrder(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        return getRetrofitService().cancelOrder(orderId)
    }

    suspend fun setNotReceived(orderId: Int): BaseElberexBean<Int, ShopItemErrorDto> {
        return getRetrofitService().setNotReceived(orderId)
    }

    /**
     * This tells the base class which Retrofit interface to create.
     */
    override fun getServiceClass(): Class<GiftStoreApi> {
        return GiftStoreApi::class.java
    }

    interface GiftStoreApi {
        @GET("shop/products")
        suspend fun getProducts(
            @Query("sort") sortType: String?,
            @Query("page") page: Int, @Query("per_page") limit: Int
        ): BaseElberexBean<ShopListItemsResponseDto, Any>

        @GET("shop/products/{id}")
        suspend fun getProductDetails(@Path("id") id: Int): BaseElberexBean<ShopItemResponseDto, Any>

        @GET("shop/cart")
        suspend fun getCart(): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @POST("shop/cart/product/{id}/add")
        suspend fun addToCart(
            @Path("id") productId: Int,
            @Body body: JsonObject
        ): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @POST("shop/cart/product/{id}/edit")
        suspend fun setItemCartCount(
            @Path("id") productId: Int,
            @Body body: JsonObject
        ): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @POST("shop/cart/product/{id}/delete")
        suspend fun removeFromCart(@Path("id") productId: Int): BaseElberexBean<ShopListItemsResponseDto, ShopItemErrorDto>

        @GET("shop/conditions")
        fun getConditions(): Single<ConditionResponse>

        @POST("shop/order/create")
        suspend fun createOrder(): BaseElberexBean<ShopOrderDto, ShopItemErrorDto>

        @GET("shop/order/{order_id}/view")
        suspend fun getOrder(@Path("order_id") orderId: Int): BaseElberexBean<ShopOrderDto, Any>

        @GET("shop/orders")
        fun getListOrders(
            @Query("page") page: Int,
            @Query("per_page") limit: Int
        ): Single<BaseElberexBean<OrdersResponse, ShopItemErrorDto>>

        @POST("shop/order/{order_id}/reject")
        suspend fun cancelOrder(@Path("order_id") orderId: Int): BaseElberexBean<Int, ShopItemErrorDto>

        @POST("shop/order/{id}/set-not-received")
        suspend fun setNotReceived(@Path("id") productId: Int): BaseElberexBean<Int, ShopItemErrorDto>
    }

    /**
     * These are the string values defined for the sort query parameter of getShopItemList.
     */
    companion object {
        const val SORT_CHEAP = "cheap"
        const val SORT_EXPENSIVE = "expensive"
        const val SORT_NEW = "new"
        const val SORT_OLD = "old"
        const val SORT_DEFAULT = "default"
    }
}
