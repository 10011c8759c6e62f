package com.elberex.core.data.attestation

import com.elberex.core.data.api.BaseElberexBean

/**
 * The full tests answer: every level with its tests.
 */
class FullTestsResponse : BaseElberexBean<FullTestsResponse.Levels, Any>() {

    class Levels(
        val levels: List<LevelDTO>?,
    )
}
