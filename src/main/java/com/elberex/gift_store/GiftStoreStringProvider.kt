/*
 * Builds the gift store's user-facing text from Android string and plural resources. Dates are
 * formatted by a TimeHandler that is fetched lazily from the application's assembly. Each public
 * method returns a finished string, and the two private date helpers only feed the availability
 * and order texts.
 */
package com.elberex.gift_store

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.quantityString
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.string

class GiftStoreStringProvider(private val context: Context) {
    /**
     * The lookup runs on the first date format, not at construction, so a provider used only for
     * counts or prices never touches the assembly.
     */
    private val timeHandler: TimeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(
            TimeHandler::class.java
        )
    }

    fun getCountString(value: Int): String {
        return context.getString(R.string.giftstore_1_item_text, value)
    }

    private fun getDateString(time: Long): String {
        return timeHandler.getFormattedDate(time)
    }

    private fun getDateYYString(time: Long): String {
        return timeHandler.getDateWithYY(time)
    }

    fun getAvailableTillString(time: Long): String {
        // The label and the two-digit-year date are joined with a single space.
        return context.getString(R.string.giftstore_available_till_text) + " " + getDateYYString(
            time
        )
    }

    /**
     * The count both selects the plural form and fills the number into the text.
     */
    fun getPriceString(count: Int): String {
        return quantityString(
            context,
            R.plurals.common_point_number_text,
            count,
            count
        )
    }

    /**
     * Only 7001, 7002 and 7003 have texts, and any other code returns an empty string. 7001 gives
     * the same text as getNotAvailableString.
     */
    fun getErrorCodeString(code: Int): String = when (code) {
        7001 -> string(context, R.string.giftstore_not_available_text)
        7002 -> string(context, R.string.giftstore_not_enough_text)
        7003 -> string(context, R.string.giftstore_not_enough_points_text)
        else -> ""
    }

    fun getOrderFromString(id: Int, date: Long): String {
        return context.getString(
            R.string.giftstore_order_n_dated_n_text,
            id,
            getDateString(date)
        )
    }

    /**
     * Joins two plural strings with a space. The item amount selects and fills the first; the
     * price fills the second, and its plural form is picked from price.toInt().
     */
    fun getOrderCountAndPriceString(amount: Int, price: Long): String {
        return quantityString(
            context,
            R.plurals.giftstore_place_order_for_d_points_button,
            amount,
            amount
        ) + " " + quantityString(
            context,
            R.plurals.common_point_number_text,
            price.toInt(),
            price
        )
    }

    fun getNotAvailableString(): String {
        return string(context, R.string.giftstore_not_available_text)
    }
}
