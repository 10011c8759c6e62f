/*
 * Closed set of profile menu entries; only Favorites carries a count to display.
 */
package com.elberex.profile.screens.profile

sealed class ProfileAction {
    class Favorites(val count: Int) : ProfileAction()
    class Downloads : ProfileAction()
    class Settings : ProfileAction()
    class Info : ProfileAction()
}
