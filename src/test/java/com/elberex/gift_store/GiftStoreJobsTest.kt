package com.elberex.gift_store

import com.elberex.message_chat.openFromDrawer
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
 * The gift store from the drawer entry "Gift store"
 * (module 12 of the start seed) against the stand-in's messages_shop seed, signed in as Anna (id 1,
 * 500 points).
 */
@RunWith(RobolectricTestRunner::class)
class GiftStoreJobsTest {

    private lateinit var runner: AppRunner

    @Before
    fun start() {
        runner = AppRunner()
        runner.openFromDrawer("Gift store")
    }

    @After
    fun stop() {
        runner.close()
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
