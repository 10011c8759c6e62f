package com.elberex.core.view

import androidx.annotation.ColorRes

/**
 * A sector of an ArcSectorDiagram prepared away from the view: a colour resource and its count;
 * the view turns it into a SectorItem with its context.
 */
class SectorItemWithoutContext(@ColorRes val colorRes: Int, val count: Float)
