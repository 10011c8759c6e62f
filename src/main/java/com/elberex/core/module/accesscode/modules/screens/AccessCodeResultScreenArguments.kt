package com.elberex.core.module.accesscode.modules.screens

import com.elberex.screens.ResultScreenArguments

/**
 * Returned to the previous screen once the access code is accepted.
 */
class AccessCodeResultScreenArguments : ResultScreenArguments()
