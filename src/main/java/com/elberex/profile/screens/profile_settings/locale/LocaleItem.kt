/*
 * Wraps a locale with an id and a mutable selection flag.
 */
package com.elberex.profile.screens.profile_settings.locale

import com.elberex.core.services.LocaleModel

class LocaleItem(val id: Int, val locale: LocaleModel) {
    var selected = false
}
