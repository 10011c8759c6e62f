package com.elberex.info.screens.materials.adapters

import android.view.ViewGroup
import com.elberex.info.R
import com.elberex.viewdsl.include
import com.elberex.viewdsl.layouts.FrameGroupDsl

/**
 * The header row of a subcategory: its title, the count of new materials and the expand button.
 */
fun FrameGroupDsl.subCategoryFrame() = include(R.layout.item_info_subcategory_header)

/**
 * One material row: picture, title, description, new badge, favourite and download control.
 */
fun FrameGroupDsl.materialComponentFrame(parent: ViewGroup) = include(R.layout.item_info_material)
