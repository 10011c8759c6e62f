/*
 * Compares quality keys by the size that qualityDownloadable reports for each.
 */
package com.elberex.core.dialogs

import com.elberex.core.services.QualityDownloadable

// Orders qualities by their download size, largest first.
class MaterialDownloadDialogProviderGetDataForQualityDialogInlinedSortedByDescendingClosure(private val qualityDownloadable: QualityDownloadable) : Comparator<String> {
  /**
   * The arguments are swapped: a size of 100 for o1 and 200 for o2 gives compareValues(200, 100),
   * which is positive, so o1 sorts after o2.
   */
  override fun compare(o1: String, o2: String): Int = compareValues(qualityDownloadable.getSize(o2), qualityDownloadable.getSize(o1))
}
