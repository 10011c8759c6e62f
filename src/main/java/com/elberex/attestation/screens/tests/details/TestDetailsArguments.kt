/*
 * The test whose details screen opens.
 */
package com.elberex.attestation.screens.tests.details

import com.elberex.screens.ScreenArguments

class TestDetailsArguments(val id: Int) : ScreenArguments
