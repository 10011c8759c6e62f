/*
 * Widget payload describing one item with its module, two optional images and a type string.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

class ContinueData(
    val id: Int,
    val name: String,
    val image: Image?,
    val type: String,
    val moduleId: Int,
    val moduleName: String,
    val imageWide: Image?
): WidgetData {

    /**
     * Two known values for type; nothing in this class checks type against them.
     */
    companion object{
        const val learningProgramContinue = "learning_program"
        const val learningTrack = "learning_track"
    }

}
