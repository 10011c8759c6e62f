package com.elberex.gift_store

import com.elberex.auth.signIn
import com.elberex.testing.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

    /** Orders: with no orders the empty orders screen shows. */
    @Test
    fun ordersWithoutOrdersShowTheEmptyScreen() {
        runner.tap("user_orders_button")
        assertTrue(runner.server.requests().any { it.startsWith("GET shop/orders") })
        assertNotNull(runner.screen(), runner.find("empty_button"))
    }
}
