package com.elberex.testing

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Base of the tests that run the app: each test gets a fresh [AppRunner] in [runner], closed after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    protected lateinit var runner: AppRunner

    @Before
    fun startRunner() {
        runner = AppRunner()
    }

    @After
    fun closeRunner() {
        runner.close()
    }
}
