/*
 * Navigation commands: Back with an optional mark, Url with a target, plus LegacyNavigation
 * subtypes.
 */
package com.elberex.common_utils.navigation

sealed class Navigation {
    class Back(val mark: String? = null) : Navigation()
    class Url(val url: String) : Navigation()
}
