package com.elberex.core.data

import com.elberex.core.view.SectorItemWithoutContext

/**
 * The parts of a round chart and the total they share.
 */
class ArcSectorComponent(sectorItems: Array<SectorItemWithoutContext>, val max: Int) {
    val percents: Array<SectorItemWithoutContext> = sectorItems
}
