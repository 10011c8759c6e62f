/*
 * Describes the form module with a survey icon and a localized default title. getDrawable is
 * final, so subclasses cannot change the icon, and the title is read from the Context passed in.
 */
package com.elberex.authorization

import android.content.Context
import androidx.annotation.DrawableRes
import com.elberex.core.module.ElberexModuleDescription

class FormModuleDescription(id: Int) : ElberexModuleDescription(id) {

    @DrawableRes
    final override fun getDrawable(): Int {
        return R.drawable.survey
    }

    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.auth_form_screen_title_text)
    }

}
