/*
 * The pager screen needs no input; this empty class fills its arguments type.
 */
package com.elberex.discover.screens.pager

import com.elberex.screens.ScreenArguments

class DiscoverPagerArguments : ScreenArguments
