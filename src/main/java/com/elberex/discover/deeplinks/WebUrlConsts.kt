/*
 * The discover module's web URL constants, all inherited from BaseWebUrlConsts.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts()
