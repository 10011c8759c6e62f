/*
 * A stateless callback that ignores its Boolean argument and opens the downloads screen through
 * the profile module launcher.
 */
package com.elberex.info.screens.search

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProfileModuleLauncher

internal object SearchViewModelOnErrorNoSpaceClosure2 : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // The launcher is resolved from the application's assembly on every call, not cached.
        BaseApp.getApplication().assembly.getInstance(ProfileModuleLauncher::class.java)
            .startDownloadsScreen()
    }
}
