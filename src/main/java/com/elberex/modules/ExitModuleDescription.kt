/*
 * Holds the icon resource and the version text for the exit entry in the menu. Both values are
 * computed once, in the constructor.
 */
package com.elberex.modules

import android.content.Context

import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion

import java.util.Locale

/**
 * For menu
 */
class ExitModuleDescription(context: Context) {

    val drawable: Int = R.drawable.ic_drawer_exit
    /**
     * The result has two lines. For example, hint "Version", version name "1.4.0" and build code
     * 57 give "Version: 1.4.0", then "(57)".
     */
    val version = String.format(
        Locale.getDefault(),
        "%1\$s: %2\$s\n(%3\$d)",
        context.getString(R.string.common_version_hint_text),
        BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java),
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode)
}
