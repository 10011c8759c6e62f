package com.elberex.results.screens.attestation_common

import com.elberex.core.data.MaterialListBean
import com.elberex.screens.ScreenArguments

/**
 * The test or survey result whose card to show.
 */
class AttestationArguments(@JvmField val material: MaterialListBean) : ScreenArguments
