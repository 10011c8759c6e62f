/*
 * Carries the arguments for opening the profile module: the tab to show, an optional section to
 * jump to, and whether to skip the home screen.
 */
package com.elberex.core.screens.profile

import com.elberex.modules.ModuleArguments

class ProfileModuleArguments(
    val profileTab: ProfileTab,
    val deepPart: DeepPart? = null,
    val isSkipHomeScreen: Boolean = false
) : ModuleArguments {

    /**
     * Java-callable shortcuts that fill the omitted values with the same defaults as the primary
     * constructor.
     */
    constructor(profileTab: ProfileTab) : this(profileTab, null, false)

    constructor(profileTab: ProfileTab, deepPart: DeepPart?): this(profileTab, deepPart, false)

    enum class DeepPart {
        FAVORITES
    }

    enum class ProfileTab(val value: Int) {
        PROGRESS(0),
        DATA(1);

        companion object {
            /**
             * Unknown values fall back to PROGRESS, so 1 gives DATA but 5 or -1 gives PROGRESS.
             */
            fun valueIntOf(value: Int): ProfileTab {
                return when (value) {
                    PROGRESS.value -> PROGRESS
                    DATA.value -> DATA
                    else -> PROGRESS
                }
            }
        }

    }

    companion object {
        const val MODULE_KEY_PROFILE = "MODULE_KEY_PROFILE"
        const val MODULE_KEY_MY_TEAM = "MODULE_KEY_MY_TEAM"
    }
}
