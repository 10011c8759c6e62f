package com.elberex.gift_store

import com.elberex.auth.screenJob
import com.elberex.auth.signIn
import com.elberex.stubs.server.StubServer
import com.elberex.testing.AppTest
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * The gift store from the drawer entry "Gift store"
 * (module 12 of the start seed) against the stand-in's messages_shop seed, signed in as Anna (id 1,
 * 500 points).
 */
class GiftStoreJobsTest : AppTest() {

    @Before
    fun start() {
        runner.signIn().openModule("Gift store")
    }

    private val shop get() = runner.server.seed("messages_shop")

    private fun cart(vararg lines: Pair<Int, Int>) =
        shop.getAsJsonObject("carts").add("1", JsonParser.parseString(lines.joinToString(",", "{", "}") { "\"${it.first}\":${it.second}" }))

    private fun order(id: Int, status: Int, changed: Boolean = false) = shop.getAsJsonArray("orders").add(JsonParser.parseString(
        "{\"id\":$id,\"user_id\":1,\"created_at\":1700000000,\"status\":$status,\"total_price\":100,\"comment\":null," +
            "\"order\":$id,\"is_changed\":$changed,\"products\":[{\"id\":1,\"name\":\"Mug\",\"price\":100,\"amount\":1}]}"))

    private fun status(order: Int) = shop.getAsJsonArray("orders").single { it.asJsonObject.get("id").asInt == order }.asJsonObject.get("status").asInt

    private fun openCart(vararg lines: Pair<Int, Int>) {
        cart(*lines)
        runner.tap("cart")
    }

    /** Catalogue: the points and products show; sorting asks the server again; a favourite is kept. */
    @Test
    fun catalogueSortsAndKeepsFavourites() {
        assertNotNull(runner.screen(), runner.find("I have 500 points"))
        runner.tap("action_sorting").tap("Expensive first").tap("button1")
        assertTrue(runner.server.requests().any { it.startsWith("GET shop/products?sort=expensive") })
        assertEquals(runner.screen(), "Backpack", (runner.find("title") as android.widget.TextView).text)
        runner.tap("favorite")
        val favorites = runner.server.seed("core_data").getAsJsonObject("favorites").getAsJsonArray("1")
        assertTrue(favorites.toString(), favorites.any { it.asJsonObject.get("entity_type").asString == "shop_product" && it.asJsonObject.get("entity_id").asInt == 3 })
    }

    /** Catalogue: the cart count after adding, and the orders mark while a changed order is unseen. */
    @Test
    fun catalogueShowsTheCartCountAndChangedOrders() {
        assertNull(runner.screen(), runner.find("badge"))
        runner.tap("Mug").scrollTo("Add to cart").tap("Add to cart").back()
        assertNotNull(runner.screen(), runner.find("badge"))
        order(2, 1, changed = true)
        runner.tap("user_orders_button").back()
        assertNotNull(runner.screen(), ordersMark())
        runner.tap("user_orders_button").tap("No. 2").back().back()
        assertNull(runner.screen(), ordersMark())
    }

    private fun ordersMark() = (runner.find("user_orders_button") as android.widget.TextView).compoundDrawables[0]

    /** Product details: the product shows, and "Add to cart" puts one in the cart. */
    @Test
    fun productDetailsAddToCart() {
        runner.tap("Mug")
        assertNotNull(runner.screen(), runner.find("MUG-1"))
        runner.scrollTo("Add to cart").tap("Add to cart")
        assertEquals(runner.screen(), 1, shop.getAsJsonObject("carts").getAsJsonObject("1").get("1").asInt)
        assertNotNull(runner.screen(), runner.find("Go to cart (1)"))
    }

    /** Product details: back from a product cancels the work its screen launched. */
    @Test
    fun leftProductCancelsItsWork() {
        runner.tap("Mug")
        val details = runner.screenJob()
        runner.back()
        assertFalse(details.isActive)
    }

    /** Cart: a count goes up, a removed line comes back with "Restore", and the order is placed and kept; the cart then shows the points left. */
    @Test
    fun cartChangesCountsAndPlacesTheOrder() {
        openCart(1 to 1, 2 to 1)
        assertNotNull(runner.screen(), runner.find("Gifts for 150 points"))
        runner.tap("count_add")
        assertEquals(runner.screen(), 2, shop.getAsJsonObject("carts").getAsJsonObject("1").get("1").asInt)
        runner.tap("count_remove").tap("count_remove")
        assertFalse(shop.getAsJsonObject("carts").getAsJsonObject("1").has("1"))
        runner.tap("Restore")
        assertEquals(runner.screen(), 1, shop.getAsJsonObject("carts").getAsJsonObject("1").get("1").asInt)
        runner.tap("Gifts for 150 points")
        val order = shop.getAsJsonArray("orders").last().asJsonObject
        assertEquals(150, order.get("total_price").asInt)
        assertEquals(350, shop.getAsJsonObject("user_points").get("1").asInt)
        assertNotNull(runner.screen(), runner.find("The order was placed"))
        assertEquals("I have 350 points", runner.activity!!.findViewById<android.widget.TextView>(com.elberex.R.id.user_points_text).text.toString())
    }

    /** Cart: "Clear" removes every line after the question. */
    @Test
    fun cartClearEmptiesTheCart() {
        openCart(1 to 1, 2 to 3)
        runner.tap("action_clear").tap("button1")
        assertEquals(0, shop.getAsJsonObject("carts").getAsJsonObject("1").size())
        assertNotNull(runner.screen(), runner.find("Your cart is empty"))
    }

    /** Cart rules: a total above the points disables the order with the shortfall. */
    @Test
    fun cartAboveThePointsCannotBeOrdered() {
        openCart(3 to 1)
        val button = runner.find("You need 400 more points")
        assertNotNull(runner.screen(), button)
        assertFalse(button!!.isEnabled)
    }

    /** Order errors: points spent since the cart loaded (7003) say so; a product gone meanwhile (7001) marks its line. */
    @Test
    fun orderErrorsAreExplained() {
        openCart(1 to 1)
        shop.getAsJsonObject("user_points").addProperty("1", 50)
        runner.tap("Gifts for 100 points")
        assertNotNull(runner.screen(), runner.find("Not enough points"))
        shop.getAsJsonObject("user_points").addProperty("1", 500)
        runner.tap("button1").back().tap("cart")
        shop.getAsJsonArray("products")[0].asJsonObject.addProperty("is_available", 0)
        runner.tap("Gifts for 100 points")
        assertNotNull(runner.screen(), runner.find("The item is no longer available"))
        assertEquals(1, shop.getAsJsonArray("orders").size())
    }

    /** Order errors: stock sold meanwhile (7002) marks the line, and that mark can be put aside. */
    @Test
    fun orderAboveTheStockMarksTheLine() {
        openCart(1 to 2)
        shop.getAsJsonArray("products")[0].asJsonObject.addProperty("available_count", 1)
        runner.tap("Gifts for 200 points")
        assertNotNull(runner.screen(), runner.find("Not enough items in stock"))
        assertEquals(1, shop.getAsJsonArray("orders").size())
        runner.tap("error_close")
        assertNull(runner.screen(), runner.find("Not enough items in stock"))
    }

    /** Orders: with no orders the empty orders screen shows. */
    @Test
    fun ordersWithoutOrdersShowTheEmptyScreen() {
        shop.getAsJsonArray("orders").remove(0)
        runner.tap("user_orders_button")
        assertTrue(runner.server.requests().any { it.startsWith("GET shop/orders") })
        assertNotNull(runner.screen(), runner.find("empty_button"))
    }

    /** Orders: a later page that fails to load (the server failing a moment) is asked for again by the next scroll. */
    @Test
    fun ordersPageThatFailedLoadsOnTheNextScroll() {
        (2..25).forEach { order(it, 1) }
        var failing = true
        runner.server.filter { call -> if (failing && call.path == "shop/orders" && call.query["page"] == "2") { failing = false; throw StubServer.ApiError(1003, "Server error") } else null }
        runner.tap("user_orders_button").scrollTo("No. 20")
        assertFalse(runner.screen(), failing)
        runner.scroll("No. 20", up = true).scrollTo("No. 25")
        assertNotNull(runner.screen(), runner.find("No. 25"))
    }

    /** Orders: back from an order of a later page, the list starts again at the first page and its later pages load again. */
    @Test
    fun ordersLaterPagesLoadAgainAfterTheListReloads() {
        (2..25).forEach { order(it, 1) }
        runner.tap("user_orders_button").scrollTo("No. 25").tap("No. 25").back()
        runner.scrollTo("No. 25")
        assertNotNull(runner.screen(), runner.find("No. 25"))
    }

    /** Store conditions: the conditions text (markdown) opens from the cart's link words, formatted, under its title. */
    @Test
    fun conditionsOpenFromTheCart() {
        openCart(1 to 1)
        runner.tap("with the terms of receiving gifts")
        assertTrue(runner.server.requests().contains("GET shop/conditions"))
        assertNotNull(runner.screen(), runner.find("Terms of receiving gifts"))
        assertNotNull(runner.screen(), runner.find("Points are earned for completed learning."))
        assertFalse(runner.screen(), Regex("<p>|##|\\*\\*").containsMatchIn(runner.screen()))
    }

    /** Orders and order details: a new order is listed, opened and cancelled, and its points come back. */
    @Test
    fun newOrderIsCancelled() {
        order(2, 0)
        runner.tap("user_orders_button").tap("No. 2")
        runner.tap("cancel_order").advance(java.time.Duration.ofSeconds(5))
        assertEquals(runner.screen(), 3, status(2))
        assertEquals(600, shop.getAsJsonObject("user_points").get("1").asInt)
    }

    /** Order details: back right after a cancel still cancels the order, and the work its screen launched is cancelled. */
    @Test
    fun orderLeftRightAfterACancelIsCancelled() {
        order(2, 0)
        runner.tap("user_orders_button").tap("No. 2")
        val details = runner.screenJob()
        runner.tap("cancel_order").back()
        assertFalse(details.isActive)
        assertEquals(runner.screen(), 3, status(2))
    }

    /** Order details: the seed's received order is marked "not received", which the orders list shows again. */
    @Test
    fun receivedOrderIsMarkedNotReceived() {
        runner.tap("user_orders_button").tap("No. 1").tap("not_delivered_btn").tap("button1")
        assertEquals(runner.screen(), 6, status(1))
        assertNotNull(runner.screen(), runner.find("not_delivered_text"))
        runner.back().back().tap("user_orders_button")
        assertNotNull(runner.screen(), runner.find(runner.app.getString(com.elberex.R.string.giftstore_not_received_status_text)))
    }

    /** Order details: "write to us" hands the store's support address and the question to a mail app. */
    @Test
    fun orderQuestionGoesToTheMailApp() {
        order(2, 1)
        runner.tap("user_orders_button").tap("No. 2").tap("send_us")
        val mail = runner.outside.last()
        assertEquals(android.content.Intent.ACTION_SENDTO, mail.action)
        assertEquals("shop@example.com", mail.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)!!.single())
        assertTrue(mail.getStringExtra(android.content.Intent.EXTRA_SUBJECT)!!.endsWith(" anna"))
    }

    /** Shop deeplinks: web links to a product and to an order open them over the catalogue. */
    @Test
    fun shopLinksOpenTheProductAndTheOrder() {
        runner.launch("https://learning.example.com/1/shop/3")
        assertNotNull(runner.screen(), runner.find("BP-3"))
        order(3, 1)
        runner.launch("https://learning.example.com/1/shop/orders/3")
        assertTrue(runner.server.requests().contains("GET shop/order/3/view"))
        assertNotNull(runner.screen(), runner.find("In process"))
    }
}
