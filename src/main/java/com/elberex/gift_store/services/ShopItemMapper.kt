/*
 * Turns a ShopItemDto into ComponentData by adding one component per present field, so a null
 * field adds nothing. The final block depends on mutable: either a locked, enabled item that shows
 * its amount as a count, or an item that availability marks as enabled or as an error.
 */
package com.elberex.gift_store.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ErrorComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageOptionsComponent
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.PriceComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.UserInputIntComponent
import com.elberex.core.toBoolean
import com.elberex.gift_store.GiftStoreStringProvider
import com.elberex.gift_store.data.dtos.ShopItemDto

/**
 * Maps shop dtos to components data
 * @param mutable if false, items are locked and show their amount as a count;
 * if true, availability decides whether they are enabled
 */
class ShopItemMapper(val mutable: Boolean = false) {

    private val stringProvider: GiftStoreStringProvider by lazy {
        BaseApp.getApplication().getAssembly().getInstance(GiftStoreStringProvider::class.java)
    }

    fun map(item: ShopItemDto): ComponentData {
        return ComponentData {
            item.id?.let { + IdComponent(it)}
            item.name?.let { + TitleComponent(it) }
            item.description?.let { + DescriptionComponent(it) }
            item.image?.let { + ImageComponent(it) }
            item.images?.let { + ImageOptionsComponent(it) }
            // A count is added only when availableCount is present and the item is not unlimited.
            // When mutable is false and amount is present, a second CountComponent is added at the
            // end.
            item.availableCount?.toLong()?.takeIf { item.isUnlimited.toBoolean().not() }?.let { availableCount ->
                + CountComponent(availableCount, stringProvider.getCountString(availableCount.toInt()))
            }
            item.isHit?.let {
                if (it.toBoolean()) + IsNewComponent
            }
            // A zero or negative date counts as no deadline and adds no date component.
            item.availableTill?.takeIf {  it > 0L }?.let {
                + StringDateComponent(stringProvider.getAvailableTillString(it))
            }

            item.price?.let {
                + PriceComponent(it.toLong(), stringProvider.getPriceString(it.toInt()))
            }
            item.isFavorite?.let {
                if (it.toBoolean()) + IsFavoriteComponent
            }

            item.amount?.let { + UserInputIntComponent(it) }
            // An empty sku adds nothing, just like a null one.
            item.sku?.takeIf { it.isNotEmpty() }?.let {
                + CategoryTitleComponent(it)
            }
            // In this branch IsEnabledComponent and IsLockComponent are added whatever the item's
            // availability.
            if (mutable.not()) {
                item.amount?.let {
                    + CountComponent(it.toLong() , stringProvider.getCountString(it))
                }
                +IsEnabledComponent
                +IsLockComponent
            } else {
                // When isAvailable converts to false, an ErrorComponent with code 7001 and the
                // not-available text is added instead of IsEnabledComponent.
                if (item.isAvailable.toBoolean()) {
                    + IsEnabledComponent
                } else {
                    +ErrorComponent(7001, stringProvider.getNotAvailableString())
                }
            }
        }
    }

}
