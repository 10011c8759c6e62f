/*
 * Gives the attestation module its default title from a string resource and its icon from a
 * drawable resource.
 */
package com.elberex.attestation

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription

class AttestationModuleDescription(id: Int) : ElberexModuleDescription(id) {

    override fun getDefaultTitle(context: Context): String =
        context.getString(R.string.tests_screen_title_text)

    override fun getDrawable(): Int = R.drawable.ic_drawer_tests

}
