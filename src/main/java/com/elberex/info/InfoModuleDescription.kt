/*
 * Describes the info module for a given id, supplying its drawer icon and a title loaded from
 * string resources.
 */
package com.elberex.info

import android.content.Context
import androidx.annotation.DrawableRes
import com.elberex.core.module.ElberexModuleDescription

class InfoModuleDescription(id: Int) : ElberexModuleDescription(id) {
    @DrawableRes
    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_documents
    }

    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.info_screen_title_text)
    }
}
