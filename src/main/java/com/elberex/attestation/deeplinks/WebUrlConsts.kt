package com.elberex.attestation.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

/** Query names of the evaluations web links (the shared base set). */
object WebUrlConsts : BaseWebUrlConsts()
