/*
 * A banner slide with optional title, subtitle, image and deeplink, an integer button flag, and
 * colors and dimming opacity held as strings or nullable ints. SlideImage pairs non-null desktop
 * and mobile files.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.ApiFile

class Slide(
    val entityId: Int,
    val title: String?,
    val subtitle: String?,
    val image: SlideImage?,
    val deeplink: String?,
    val deeplinkName: String?,
    val hasButton: Int,
    val titleColor: String?,
    val subtitleColor: String?,
    val buttonBackgroundColor: String?,
    val buttonTextColor: String?,
    val backgroundDimmingColor: String?,
    val backgroundDimmingOpacity: Int?
) {
    class SlideImage(
        val desktop: ApiFile,
        val mobile: ApiFile
    )
}
