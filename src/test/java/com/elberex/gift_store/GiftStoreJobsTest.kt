package com.elberex.gift_store

import com.elberex.auth.loginWithPassword
import com.elberex.testing.AppRunner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Draft (not yet in the build: gift_store does not compile in the compile set yet; it needs the
 * auth test support of /work/pending/auth_tests). The gift store from the drawer entry "Gift store"
 * (module 12 of the start seed) against the stand-in's messages_shop seed, signed in as Anna (id 1,
 * 500 points).
 */
@RunWith(RobolectricTestRunner::class)
class GiftStoreJobsTest {

    private lateinit var runner: AppRunner

    @Before
    fun start() {
        runner = AppRunner()
        runner.loginWithPassword("anna", "secret1")
        runner.tap("Gift store")
    }

    @After
    fun stop() {
        runner.close()
    }

    private val shop get() = runner.server.seed("messages_shop")

    /** Catalogue: the products of page 1 and the user's points in the status bar. */
    @Test
    fun catalogueListsTheProductsAndPoints() {
        assertTrue(runner.server.requests().any { it.startsWith("GET shop/products") })
        assertNotNull(runner.screen(), runner.find("Mug"))
        assertNotNull(runner.screen(), runner.find("500"))
    }

    /** Product details and add to cart: the cart on the server holds the product. */
    @Test
    fun addingAProductPutsItInTheCart() {
        runner.tap("Mug")
        assertTrue(runner.server.requests().any { it.startsWith("GET shop/products/1") })
        runner.tap("add_to_cart")
        assertEquals(runner.screen(), 1, shop.getAsJsonObject("carts").getAsJsonObject("1").get("1").asInt)
    }

    /** Cart and order: placing the order takes the points and empties the cart. */
    @Test
    fun placingTheOrderTakesThePoints() {
        runner.tap("Mug")
        runner.tap("add_to_cart")
        runner.tap("cart")
        runner.tap("cart")
        assertEquals(runner.screen(), 400, shop.getAsJsonObject("user_points").get("1").asInt)
        assertEquals(runner.screen(), 1, shop.getAsJsonArray("orders").size())
    }

    /** Cart errors: an order beyond the stock answers 7002 and nothing is ordered. */
    @Test
    fun orderBeyondTheStockIsRefused() {
        runner.tap("Backpack")
        runner.tap("add_to_cart")
        shop.getAsJsonObject("carts").getAsJsonObject("1").addProperty("3", 2)
        runner.tap("cart")
        runner.tap("cart")
        assertEquals(runner.screen(), 0, shop.getAsJsonArray("orders").size())
    }

    /** Orders: with no orders the empty orders screen shows. */
    @Test
    fun ordersWithoutOrdersShowTheEmptyScreen() {
        runner.tap("user_orders_button")
        assertTrue(runner.server.requests().any { it.startsWith("GET shop/orders") })
        assertNotNull(runner.screen(), runner.find("empty_button"))
    }

    /** Conditions: the cart's conditions link loads the store conditions. */
    @Test
    fun conditionsAreShown() {
        runner.tap("Mug")
        runner.tap("add_to_cart")
        runner.tap("cart")
        runner.tap("conditions")
        assertTrue(runner.server.requests().any { it.startsWith("GET shop/conditions") })
    }
}
