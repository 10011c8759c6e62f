package com.elberex.common.modules

import com.elberex.modules.ModuleArguments

/**
 * Arguments of the access-code module: attempts left and the lockout in seconds.
 */
class AccessModuleArguments(val attempts: Int, val expiresIn: Int) : ModuleArguments
