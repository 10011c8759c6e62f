/*
 * Describes the gift store module to the shared module framework by supplying its drawer icon and
 * default title text from resources.
 */
package com.elberex.gift_store.screens

import android.content.Context

import com.elberex.core.module.ElberexModuleDescription
import com.elberex.gift_store.R

class GiftStoreModuleDescription(
    id: Int
) : ElberexModuleDescription(id) {

    override fun getDrawable(): Int = R.drawable.ic_drawer_giftshop
    override fun getDefaultTitle(context: Context): String = context.getString(R.string.giftstore_title_text)
}
