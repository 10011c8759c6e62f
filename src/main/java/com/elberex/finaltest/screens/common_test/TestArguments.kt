package com.elberex.finaltest.screens.common_test

import com.elberex.screens.ScreenArguments

/** The test or survey being taken. */
class TestArguments(val id: Int) : ScreenArguments
