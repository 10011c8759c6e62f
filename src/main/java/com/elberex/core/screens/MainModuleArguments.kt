package com.elberex.core.screens

import android.content.Intent
import com.elberex.modules.ModuleArguments

/**
 * Start arguments of the main module when the app is opened from a link: the module named in the
 * link, the link itself and the intent that carried it.
 */
class MainModuleArguments(
    var module: String,
    var url: String,
    val intent: Intent?
) : ModuleArguments
