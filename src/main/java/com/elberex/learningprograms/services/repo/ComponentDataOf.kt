package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData

/**
 * Builds a ComponentData with the components that init adds.
 */
internal fun componentDataOf(init: ComponentData.() -> Unit): ComponentData = ComponentData(init)
