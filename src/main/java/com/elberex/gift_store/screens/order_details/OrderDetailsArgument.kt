/*
 * The order whose details screen is opened, given by its id.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.screens.ScreenArguments

class OrderDetailsArgument(val orderId: Int) : ScreenArguments
