package com.elberex.core.data

import com.elberex.core.view.SectorItemWithoutContext

/**
 * The parts of a round chart and the total they share.
 */
class ArcSectorComponent(val percents: Array<SectorItemWithoutContext>, val max: Int)
