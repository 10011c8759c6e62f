package com.elberex.core.features.is_new.data.network

/**
 * Request body listing the test ids sent to evaluations/tests/clear-is-checked.
 */
class TestsIsCheckedPostDto(
    val tests: List<Int>
)
