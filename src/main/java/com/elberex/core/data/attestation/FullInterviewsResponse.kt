package com.elberex.core.data.attestation

import com.elberex.core.data.api.BaseElberexBean

/**
 * The full surveys answer: every survey level with its surveys.
 */
class FullInterviewsResponse : BaseElberexBean<Levels, Any>()
