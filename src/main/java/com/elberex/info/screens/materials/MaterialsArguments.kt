/*
 * Screen arguments for a materials screen. The shorter constructors set unset ids to -1, materials
 * to an empty map and the offset to 0.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

class MaterialsArguments(
  val categoryId: Int,
  val materialId: Int,
  val materials: Map<ComponentData, List<ComponentData>>?,
  val offset: Int
) : ScreenArguments {

  constructor(categoryId: Int = -1) : this(categoryId, -1)

  constructor(categoryId: Int, materialId: Int) : this(categoryId, materialId, emptyMap(), 0)
}
