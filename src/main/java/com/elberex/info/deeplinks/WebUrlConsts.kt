/*
 * Gives this module the shared link constants, such as the single-screen query key.
 */
package com.elberex.info.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

internal object WebUrlConsts : BaseWebUrlConsts()
