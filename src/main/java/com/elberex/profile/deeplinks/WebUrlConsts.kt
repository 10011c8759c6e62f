package com.elberex.profile.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

/**
 * Query keys of profile links; the shared ones come from [BaseWebUrlConsts].
 */
object WebUrlConsts : BaseWebUrlConsts()
