package com.elberex.core.features.is_new.data.network

/**
 * Request body listing the test ids sent to evaluations/tests/clear-is-new.
 */
class TestsIsNewPostDto(
    val tests: List<Int>
)
