/*
 * Module description for the dashboard entry: it supplies a fixed drawer icon resource and a
 * default title localized through the given Context.
 */
package com.elberex.profile

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription

class ProfileModuleDescription(id: Int) : ElberexModuleDescription(id) {
    override fun getDrawable(): Int {
        return R.drawable.ic_drawer_dashboard
    }

    override fun getDefaultTitle(context: Context): String {
        return context.getString(R.string.dashboard_screen_title_text)
    }



}
