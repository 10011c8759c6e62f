/*
 * Argument type of the catalogue screen; it carries no values.
 */
package com.elberex.gift_store.screens.main

import com.elberex.screens.ScreenArguments

class ShopMainArguments : ScreenArguments
