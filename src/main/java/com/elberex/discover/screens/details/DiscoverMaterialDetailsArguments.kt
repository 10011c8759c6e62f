/*
 * Names the material to open and the category it belongs to.
 */
package com.elberex.discover.screens.details

import com.elberex.screens.ScreenArguments

class DiscoverMaterialDetailsArguments(
    val materialId: Int,
    val categoryId: Int
) : ScreenArguments
