/*
 * Comparator over InfoSubCategory that compares by the order field with its arguments reversed.
 */
package com.elberex.info.screens.materials

import com.elberex.info.data.local.InfoSubCategory

// Orders sub categories by descending order value
class MaterialsInteractorGetMaterialsBySearchOfflineLambdaInlinedSortedByDescendingClosure15x1 : Comparator<InfoSubCategory> {
  /**
   * Example: orders 3 and 7 give a positive result, so 7 sorts first.
   */
  override fun compare(first: InfoSubCategory, second: InfoSubCategory): Int {
    return compareValues(second.order, first.order)
  }
}
