package com.elberex.core.data.api

import com.elberex.commonresources.data.api.ApiFile
import java.io.Serializable

/** An interactive HTML package in two builds: one for tablets (desktop) and one for phones. */
class Html(
    val desktop: ApiFile? = null,
    val mobile: ApiFile? = null
) : Serializable
